/*
 * Loads a bitmap for a view, off the main thread, from a file path or an http URL held in the
 * view's tag, then sets it on that view as an ImageView. Downloaded images are cached as files
 * named by the URL's last segment, in BookApplication.getStorageDir() or, when that is null, the
 * app cache dir; refresh mode neither reads nor writes that cache. The view is kept in field v
 * from doInBackground until onPostExecute.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class ImageLoadTask extends AsyncTask<View, Integer, SoftReference> {

	private Context context;
	private View v;
	/**
	 * Stays false with the one-argument constructor, so the cache is used.
	 */
	private boolean bRefresh;

	public ImageLoadTask(Context t) {
		this.context = t;
	}

	/**
	 * @param refresh
	 *            true to skip the cached image file, false to use it
	 */
	public ImageLoadTask(Context t, boolean refresh) {
		this.context = t;
		this.bRefresh = refresh;
	}

	protected SoftReference loadImage(View... params) {
		View view = params[0];
		// With no tag there is nothing to load, and the view is left as it is.
		if (view.getTag() == null) {
			v = view;
			return null;
		} else {
			try {
				SoftReference softbitmap = null;
				SoftReference softdrawable = null;
				String imgurl = view.getTag().toString();
				if (!URLUtil.isHttpUrl(imgurl)) {
					softdrawable = new SoftReference(
							Drawable.createFromPath(imgurl));
					if (softdrawable == null || softdrawable.get() == null) {
						softbitmap = null;
					} else {
						softbitmap = new SoftReference(
								((BitmapDrawable) softdrawable.get())
										.getBitmap());
						softdrawable.clear();
						softdrawable = null;
					}
				} else {
					// The last path segment becomes the cache name, so .../c/123.jpg gives
					// 123.jpg; a trailing slash gives an empty name and a null result.
					String filename = imgurl.substring(imgurl
							.lastIndexOf(File.separator) + 1);
					if (filename.equals(""))
						return null;
					File file = null;
					String abef = context.getCacheDir() + File.separator
							+ filename;
					File cache = BookApplication.getStorageDir();
					if (cache == null) {
						file = new File(abef);
					} else {
						file = new File(cache, filename);
					}
					// A cached file that fails to decode is deleted and the image is fetched
					// again, but the new bytes are not written back; a failed fetch throws and
					// ends in null.
					if (file.exists() && !bRefresh) {
						abef = file.getPath();
						softdrawable = new SoftReference(
								Drawable.createFromPath(abef));
						if (softdrawable == null
								|| (softdrawable != null && softdrawable.get() == null)) {
							file.delete();
							byte[] byCover = ApiConfig.fetchBytes(imgurl,
									context);
							softbitmap = new SoftReference(
									BitmapFactory.decodeByteArray(byCover, 0,
											byCover.length));
						} else if (softdrawable.get() == null) {
							softbitmap = null;
						} else {
							softbitmap = new SoftReference(
									((BitmapDrawable) softdrawable.get())
											.getBitmap());
							softdrawable.clear();
							softdrawable = null;
						}
					} else {
						byte[] imgData = ApiConfig.fetchBytes(imgurl, context);
						if (imgData != null) {
							softbitmap = new SoftReference(
									BitmapFactory.decodeByteArray(imgData, 0,
											imgData.length));
							// Refresh loads skip the write, so the cached copy stays as it was.
							if (!bRefresh) {
								file.createNewFile();
								FileOutputStream fout = new FileOutputStream(
										file);
								try {
									fout.write(imgData);
								} finally {
									fout.close();
								}
								imgData = null;
							}
						} else {
							softbitmap = null;
						}
					}
				}
				v = view;
				return softbitmap;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Casts v to ImageView; a null reference or a cleared bitmap leaves the view unchanged.
	 */
	protected void showImage(SoftReference softbitmap) {
		if (softbitmap != null) {
			ImageView imgView = (ImageView) v;
			if (softbitmap.get() != null) {
				imgView.setImageBitmap((Bitmap) softbitmap.get());
			}
			v = null;
		}
	}

	@Override
	protected SoftReference doInBackground(View... params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(SoftReference b) {
		showImage(b);
	}
}
