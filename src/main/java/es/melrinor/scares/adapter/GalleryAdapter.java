package es.melrinor.scares.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import es.melrinor.scares.db.ScareRepository;
import es.melrinor.scares.model.Image;
import es.melrinor.scares.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The images of one gallery, "bait" or "scare": its built-in images ("bait" adds the "movil" one),
 * the custom images added to it, then the "custom" tile that adds more.
 */
public class GalleryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final int CELL_WIDTH_DP = 90;
	private static final int CELL_HEIGHT_DP = 120;

	private final Context context;
	private final String type;
	private final GalleryAdapterListener listener;
	private final ArrayList<Image> images = new ArrayList<Image>();

	public GalleryAdapter(Context context, String type, GalleryAdapterListener listener) {
		this.context = context;
		this.type = type;
		this.listener = listener;
		reload();
	}

	/**
	 * Reads the gallery's images again from the database.
	 */
	public void reload() {
		images.clear();
		Image customTile = null;
		try {
			for (Image image : new ScareRepository(context).getAllImages()) {
				if (image.getType().equals("custom")) {
					customTile = image;
				} else if (image.getType().equals(type) || (type.equals("bait") && image.getType().equals("movil"))) {
					images.add(image);
				}
			}
		} catch (IOException e) {
			Logger.logError("Error al leer las imágenes", e);
		}
		if (customTile != null) {
			images.add(customTile);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// la galería nos avisa de las pulsaciones sobre sus imágenes
		if (parent instanceof AdapterView) {
			((AdapterView<?>) parent).setOnItemClickListener(this);
			((AdapterView<?>) parent).setOnItemLongClickListener(this);
		}
		ImageView view = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(context);
		float density = context.getResources().getDisplayMetrics().density;
		view.setLayoutParams(new Gallery.LayoutParams(Math.round(CELL_WIDTH_DP * density), Math.round(CELL_HEIGHT_DP * density)));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Image image = images.get(position);
		view.setImageBitmap(loadBitmap(context, image.getThumbnail() != null ? image.getThumbnail() : image.getName()));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (images.get(position).getType().equals("custom")) {
			listener.onAddImage(type);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onRemoveImage(this, position);
		return true;
	}

	/**
	 * Reads an image file by its absolute path, or a packaged image by its path among the assets;
	 * null when neither can be read.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		if (new File(path).isAbsolute()) {
			return BitmapFactory.decodeFile(path);
		}
		try {
			InputStream in = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Logger.logError("No se encuentra la imagen " + path, e);
			return null;
		}
	}
}
