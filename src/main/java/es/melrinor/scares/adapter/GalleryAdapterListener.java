package es.melrinor.scares.adapter;

/**
 * Told by a GalleryAdapter when the user asks to add an image to its gallery or to remove one.
 */
public interface GalleryAdapterListener {

	/**
	 * A tap on the "custom" tile; type is the gallery's, "bait" or "scare".
	 */
	void onAddImage(String type);

	/**
	 * A long press on the image at that position.
	 */
	void onRemoveImage(GalleryAdapter adapter, int index);
}
