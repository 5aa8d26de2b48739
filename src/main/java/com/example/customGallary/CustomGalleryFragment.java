/*
 * Shows every image file the MediaStore lists as square thumbnails in a grid, and passes the
 * tapped one to the next screen. The paths are loaded once in onCreateView, and both the adapter
 * and the click listener read them by grid position. The static flags of MainFragmentActivity
 * choose the target: either ResultActivity with the path, or a fragment that replaces this one
 * after the photo has been decoded into UserObject.
 */
package com.example.customGallary;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dormemex.privelia.R;
import com.privelia.dormemex.fragment.ChooseFeature_Fragment;
import com.privelia.dormemex.fragment.EmojiBlendFragment;
import com.privelia.dormemex.fragment.FaceBlendFragmentNew;
import com.privelia.dormemex.fragment.ImageCropActivity;
import com.privelia.dormemex.fragment.MainFragmentActivity;
import com.privelia.dormemex.util.UserObject;
import com.syneFen.fileUtils.ImageLoadingUtils;
import com.syneFen.uiActivity.ResultActivity;

import java.util.ArrayList;

import ralletec.GIF_ViewAdjustment;

/**
 * Grid of the device's images. A tap hands the picked photo to the editing screen of the mode
 * that the home screen's click flags name.
 */
public class CustomGalleryFragment extends Fragment {
	GridView gridGallery;
	ImageView imgNoMedia;
	ArrayList<String> imagePaths = new ArrayList<String>();

	public static CustomGalleryFragment newInstance() {
		return new CustomGalleryFragment();
	}

	public CustomGalleryFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_gallery_main_frag, container, false);
		gridGallery = (GridView) view.findViewById(R.id.gridGallery);
		imgNoMedia = (ImageView) view.findViewById(R.id.imgNoMedia);

		// Asks only for the file path column, with no filter and in the provider's default order.
		Cursor cursor = getContext().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		while (cursor.moveToNext()) {
			imagePaths.add(cursor.getString(0));
		}
		cursor.close();
		imgNoMedia.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);

		// Cells are squares a third of the screen wide, so a 1080 px wide screen gives 360 x 360
		// px cells.
		final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
		gridGallery.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return imagePaths.size();
			}

			@Override
			public Object getItem(int position) {
				return imagePaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView cell = (ImageView) convertView;
				if (cell == null) {
					cell = new ImageView(parent.getContext());
					cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
					cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// Each bind decodes the file again; a 4000 x 3000 photo in a 360 px cell becomes
				// 360 x 270, which CENTER_CROP then scales to fill the square.
				cell.setImageBitmap(decodeFitted(imagePaths.get(position), cellSize, cellSize));
				return cell;
			}
		});

		gridGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String path = imagePaths.get(position);
				// The fun camera flag is checked first and wins over the others; its result screen
				// gets the path, not a bitmap.
				if (MainFragmentActivity.funCamClick) {
					// hosted by the camera screen, not MainFragmentActivity
					ResultActivity.fromGallery = true;
					Intent intent = new Intent(getContext(), ResultActivity.class);
					intent.putExtra("ImagePath", path);
					startActivity(intent);
					return;
				}
				// The photo is decoded to fit 720 x 968 before the next fragment is made.
				UserObject.setBitmap(decodeFitted(path, 720, 968));
				Fragment next = null;
				// The first matching flag picks the screen, in this order: emoji, then GIF maker,
				// then animal face by the chosen face feature.
				if (MainFragmentActivity.emojiClick) {
					next = new EmojiBlendFragment();
				} else if (MainFragmentActivity.gifMakerClick) {
					next = new GIF_ViewAdjustment();
				} else if (MainFragmentActivity.animalfaceClick
						&& ChooseFeature_Fragment.FaceFeature == ChooseFeature_Fragment.FULL_FACE) {
					next = new FaceBlendFragmentNew();
				} else if (MainFragmentActivity.animalfaceClick
						&& ChooseFeature_Fragment.FaceFeature == ChooseFeature_Fragment.MORPH_FACE) {
					next = new ImageCropActivity();
				}
				// Added to the back stack, so Back returns to this grid.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, next).addToBackStack("tag").commit();
			}
		});
		return view;
	}

	/** The image file scaled to fit a maxWidth x maxHeight box, keeping its aspect ratio. */
	private Bitmap decodeFitted(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the size into outWidth and outHeight; no pixels are decoded yet.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The smaller ratio makes the whole picture fit: 4000 x 3000 into 720 x 968 gives
		// min(0.18, 0.32) = 0.18, so 720 x 540.
		float scale = Math.min((float) maxWidth / options.outWidth,
				(float) maxHeight / options.outHeight);
		int width = Math.round(options.outWidth * scale);
		int height = Math.round(options.outHeight * scale);
		// Halves the decode size while it stays at least the target size: 4000 x 3000 for 720 x
		// 540 gives 4, a 1000 x 750 decode.
		options.inSampleSize = new ImageLoadingUtils(getContext()).calculateInSampleSize(options,
				width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Then scales the 1000 x 750 decode to exactly 720 x 540.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
