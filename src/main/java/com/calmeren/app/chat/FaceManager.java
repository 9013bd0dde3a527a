package com.calmeren.app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.calmeren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 表情管理: the chat faces. init unpacks the face images from a zip asset into a folder; each image
 * "name.png" is a face written "[name]" in texts, and "name_1.png", "name_2.png" ... are further
 * frames of an animated face.
 */
public class FaceManager {
	private static FaceManager instance;

	/** The faces, one List of FaceItem per page of the picker; empty until init. */
	public List faceGroups = new ArrayList();

	/** Every face's frames, by face id. */
	private List frames = new ArrayList();
	private List faceTexts = new ArrayList();
	private Pattern facePattern = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static synchronized FaceManager getInstance() {
		if (instance == null) {
			instance = new FaceManager();
		}
		return instance;
	}

	/**
	 * Unpacks zipName from the assets into dir (when dir is still empty, or always with overwrite),
	 * then loads its faces, pageSize faces a page.
	 */
	public synchronized void init(Context context, int pageSize, boolean overwrite, String dir, String zipName) {
		File folder = new File(dir);
		String[] present = folder.list();
		if (overwrite || present == null || present.length == 0) {
			unzip(context, zipName, folder);
		}
		String[] names = folder.list();
		if (names == null) {
			return;
		}
		Arrays.sort(names);
		frames.clear();
		faceTexts.clear();
		faceGroups = new ArrayList();
		List page = null;
		for (String name : names) {
			String face = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
			Bitmap bitmap = BitmapFactory.decodeFile(new File(folder, name).getAbsolutePath());
			if (bitmap == null) {
				continue;
			}
			int frame = face.lastIndexOf('_');
			if (frame > 0 && faceTexts.contains("[" + face.substring(0, frame) + "]")) {
				((List) frames.get(faceTexts.indexOf("[" + face.substring(0, frame) + "]"))).add(bitmap);
				continue;
			}
			List faceFrames = new ArrayList();
			faceFrames.add(bitmap);
			frames.add(faceFrames);
			faceTexts.add("[" + face + "]");
			if (page == null || page.size() == pageSize) {
				page = new ArrayList();
				faceGroups.add(page);
			}
			page.add(new FaceItem(faceTexts.size() - 1, "[" + face + "]"));
		}
	}

	private void unzip(Context context, String zipName, File folder) {
		folder.mkdirs();
		try {
			ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipName));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()));
				int n;
				while ((n = zip.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
			}
			zip.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The first frame of a face, or null. */
	public Bitmap getFaceBitmap(int faceId) {
		if (faceId < 0 || faceId >= frames.size()) {
			return null;
		}
		return (Bitmap) ((List) frames.get(faceId)).get(0);
	}

	/** text with the face's first frame drawn over it, as the input box shows a picked face. */
	public SpannableString getFaceSpan(Context context, int faceId, String text) {
		SpannableString span = new SpannableString(text);
		Bitmap bitmap = getFaceBitmap(faceId);
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			int size = context.getResources().getDimensionPixelSize(R.dimen.chat_face_size);
			drawable.setBounds(0, 0, size, size);
			span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * content with each known face text drawn as its face. The frames of each face are kept in
	 * cache; every animated face in the text adds its AnimationTask to tasks.
	 */
	public SpannableString parseFaceText(Context context, String content, Hashtable cache, Vector tasks) {
		SpannableString span = new SpannableString(content);
		int size = context.getResources().getDimensionPixelSize(R.dimen.chat_face_size);
		Matcher matcher = facePattern.matcher(content);
		while (matcher.find()) {
			String text = matcher.group();
			int faceId = faceTexts.indexOf(text);
			if (faceId < 0) {
				continue;
			}
			List faceFrames = (List) cache.get(text);
			if (faceFrames == null) {
				faceFrames = (List) frames.get(faceId);
				cache.put(text, faceFrames);
			}
			LevelListDrawable drawable = new LevelListDrawable();
			for (int i = 0; i < faceFrames.size(); i++) {
				drawable.addLevel(i, i, new BitmapDrawable(context.getResources(), (Bitmap) faceFrames.get(i)));
			}
			drawable.setLevel(0);
			drawable.setBounds(0, 0, size, size);
			span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (faceFrames.size() > 1) {
				tasks.add(new AnimationTask(drawable, faceFrames.size()));
			}
		}
		return span;
	}
}
