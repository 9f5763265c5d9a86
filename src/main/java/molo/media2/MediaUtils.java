/*
 * Static helpers: a fallback avatar bitmap decoded once and cached, a JSON array of the device's
 * phone contacts without repeated country code and number pairs, a ListView resized to the sum of
 * its rows, and an image file scaled and written out as PNG. decodeOptions is shared static state
 * that the constructor fills; it supplies the options for the fallback avatar decode.
 */
package molo.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import gs.molo.moloapp.image.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaUtils
{
	/**
	 * Decoded on the first null image and reused afterwards; it is never recycled here.
	 */
	static Bitmap defaultAvatarCache;
	public static Bitmap avatarBitmap;
	public static BitmapFactory.Options decodeOptions;

	/**
	 * Each construction replaces the shared static options, which then apply to a later
	 * default-avatar decode.
	 */
	public MediaUtils()
	{
		decodeOptions = MoloUtils.createDecodeOptions();
	}

	public static Bitmap getBitmapOrDefault(Context context, Bitmap image)
	{
		if (image == null)
		{
			// If no MediaUtils has been constructed yet, decodeOptions is null and BitmapFactory
			// decodes with defaults. Whatever options are in force at the first call decide the
			// cached bitmap for good.
			if (defaultAvatarCache == null)
				defaultAvatarCache = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_person_default, decodeOptions);
			image = defaultAvatarCache;
		}
		return image;
	}

	/**
	 * Returns one {"name", "cc", "tel"} object per distinct country code and number, in cursor
	 * order; rows with a missing or empty name or number are skipped.
	 */
	public static JSONArray getPhoneContacts(Context context)
	{
		JSONArray phoneList = new JSONArray();

		/* tracks country code + number pairs to avoid duplicate phone contacts */
		List<String> uniqueElementSet = new ArrayList<String>();
		ContentResolver resolver = context.getContentResolver();
		String[] fields =
		{ Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME };
		// query may return null when the provider is unavailable; an empty array is returned then.
		// The cursor is closed once the rows have been read.
		Cursor cursor = resolver.query(Phone.CONTENT_URI, fields, null, null, null);
		if (cursor != null)
		{
			try
			{
			while (cursor.moveToNext())
			{
				// Column indexes follow the projection order: 1 is the number, 2 the display name.
				String name = cursor.getString(2);
				String phone = cursor.getString(1);
				if (name != null && name.length() > 0 && phone != null && phone.length() > 0)
				{
					// parse[0] is used as the country code and parse[1] as the number.
					final String[] parse = MoloUtils.splitCountryCode(phone);
					// A number saved in the local format (0987654321) is one of the user's own country.
					if (parse[0].length() == 0)
						parse[0] = String.valueOf(OfflineService.getModel().selfManager.getUserInfo().getCountryCode());
					// A row is kept only when both parts are non-empty after the fallback, so a
					// number that yields an empty local part is dropped.
					if (parse[0].length() > 0 && parse[1].length() > 0)
					{
						try
						{
							// The key is plain concatenation, e.g. cc "1" and tel "5551234" give
							// "15551234". A later row with the same key under another name is
							// dropped, so the first name read wins.
							if (!uniqueElementSet.contains(parse[0] + parse[1]))
							{
								JSONObject contact = new JSONObject();
								contact.put("name", name);
								contact.put("cc", parse[0]);
								contact.put("tel", parse[1]);
								phoneList.put(contact);

								// Recorded only after the put succeeded, so a JSONException leaves
								// the key free for a later row.
								uniqueElementSet.add(parse[0] + parse[1]);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			}
			finally
			{
				cursor.close();
			}
		}
		return phoneList;
	}

	/**
	 * Sets the ListView's height to the summed measured heights of every adapter row, so all rows
	 * fit without scrolling. Nothing changes when there is no adapter, and the view must already
	 * have layout params.
	 */
	public static void setListViewHeightToContent(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null)
		{
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++)
			{
				// Each row is built fresh with no convertView and measured with 0 specs, which
				// mean UNSPECIFIED, so each reports its natural height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;

			// The summed height has no room for dividers, so they are removed; otherwise the last
			// rows would be clipped.
			listView.setDividerHeight(0);
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Decodes an image file scaled to fit within the given limits and writes
	 * the result to another file as PNG.
	 */
	public static void compressImageToFile(File inputFile, File outputFile, int maxWidth, int maxHeight)
	{
		Bitmap bitmap = null;
		FileOutputStream stream;
		try
		{
			// The output file is opened before decoding, so it is created or emptied even when
			// decoding yields null; an empty file is left in that case.
			stream = new FileOutputStream(outputFile);
			bitmap = BitmapUtils.decodeFileScaled(inputFile.getPath(), maxWidth, maxHeight);
			if (bitmap != null)
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Recycled after compress has written it, and also when writing failed after a successful
		// decode.
		if (bitmap != null)
			bitmap.recycle();
	}
}
