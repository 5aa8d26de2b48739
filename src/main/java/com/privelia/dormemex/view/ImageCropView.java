/*
 * Stacks a zoomable picture under a face or eyes outline taken from the crop_view_layer layout.
 * The constructor shows the face outline. setModel swaps the outline, setBackgroundImage sets a
 * blurred copy of a bitmap behind the picture, and makeChanges passes an id to the zoom view.
 */
package com.privelia.dormemex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormemex.privelia.R;
import com.privelia.dormemex.util.Snippet2;
import com.privelia.dormemex.util.Util;

@SuppressLint("NewApi")
public class ImageCropView extends FrameLayout {

	FrameLayout main_layout;
	ZoomViewMaker galleryImage;
	ImageView faceImage;
	   
	public ImageCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.crop_view_layer, this, true);
		galleryImage = (ZoomViewMaker)findViewById(R.id.img_pic);
		faceImage= (ImageView)findViewById(R.id.img_fg);
		main_layout=(FrameLayout)findViewById(R.id.main_layout);
		setModel(1);
	}

	public void  setBackgroundImage(Bitmap b)
	{
		Drawable bg_drawable=new BitmapDrawable(Snippet2.GetBlurredBitmap(b, 50));
		galleryImage.setBackground(bg_drawable);
	}
	
	public void setModel(int model)
	{	  
		// 1 loads facemodel.png and 2 loads eyesmodel.png from assets; any other value leaves the
		// outline as it is.
		if(model == 1){setModelFace("facemodel.png");}
		if(model == 2){setModelFace("eyesmodel.png");}
		
	} 
	public void setModelFace(String face_name){
		Bitmap bitmap = Util.getBitmapFromAsset(getResources(),face_name);
		faceImage.setImageBitmap(bitmap);
	}

	public void makeChanges(int id){
		galleryImage.makeChanges(id);
	}
}
