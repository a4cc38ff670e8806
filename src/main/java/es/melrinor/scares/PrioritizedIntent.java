/*
 * Pairs a share intent with an integer priority so that a list of them sorts ascending, lowest
 * number first. Equal priorities compare as 0, and Collections.sort keeps those in insertion
 * order.
 */
package es.melrinor.scares;

import android.content.Intent;

class PrioritizedIntent implements Comparable {

		final ShareVideo share;
		private Integer priority;
		private Intent intent;

		public PrioritizedIntent(ShareVideo share, Integer priority, Intent intent) {
			super();
			this.share = share;
			this.priority = priority;
			this.intent = intent;
		}

		@Override
		public int compareTo(Object o) {
			PrioritizedIntent ps = (PrioritizedIntent) o;
			if(this.priority > ps.priority){
				return 1;
			}
			else if(this.priority < ps.priority){
				return -1;
			}
			else{
				return 0;
			}
		}

		public Intent getIntent(){
			return intent;
		}
	}
