/*
 * Shows the user's bitmap with a movable sticker on top, where the sticker is an animated GIF
 * drawn as HTML in a WebView, and lets the user pick one of five GIFs from a horizontal list.
 * onCreateView builds the views, loads the first GIF and starts BackgroundAsync, which blurs the
 * bitmap off the UI thread and sets the result as the container background. onClick switches
 * between an adjust state and a preview state using the static flag canback. The next button hides
 * the sticker controls and clears canback. The back button restores the adjust state, or hands the
 * press to the activity when canback is already true.
 */
package ralletec;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormemex.privelia.R;
import com.privelia.dormemex.Controller;
import com.privelia.dormemex.fragment.MainFragmentActivity;
import com.privelia.dormemex.HorizontalListView;
import com.privelia.dormemex.util.Snippet2;
import com.privelia.dormemex.util.UserObject;

import java.io.File;

public class GIF_ViewAdjustment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The draggable overlay; every GIF choice is rendered into its WebView through loadGif.
	 */
	StickerImageView stickerImageView;
	RelativeLayout rl_viewContainer, mainlayout ,C;
	 AnimalAdapter animalAdapter ;
	ImageView image;
	TextView Gif_text;
	 HorizontalListView horizontalListView;
	 /**
	  * Static fields here outlive any single instance; next_gif keeps its value when the fragment
	  * is recreated, while onCreateView sets canback back to true.
	  */
	 static File file;
	 FrameLayout back_gif;
	 private Bitmap mainImage;
	public static RelativeLayout lowrRL;
	 private Bitmap  blurredMainBmp;
	public static FrameLayout next_gif;
	/**
	 * True while in the adjust state, false in the preview state entered by the next button;
	 * onClick reads it to decide what back does.
	 */
	public static boolean canback=true;
	FrameLayout layoutheader_gifView;
	 /**
	  * Holds the HTML snippet last loaded into the sticker; onItemClick replaces it on each pick.
	  */
	 String firstGif;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.gif_view, null);
		// Reset on every new view, because the static value may still be false from an earlier
		// preview state.
		canback = true;
		webview = new WebView(getContext());
		C = (RelativeLayout) view.findViewById(R.id.checkLayout);
		// Returning true consumes every touch on this layout, so it does not fall through to views
		// beneath; the two listeners below do the same.
		C.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		mainlayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		layoutheader_gifView=(FrameLayout) view.findViewById(R.id.layoutheader_gifView);
		layoutheader_gifView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rl_viewContainer = (RelativeLayout) view.findViewById(R.id.rl_viewContainer);
		lowrRL=(RelativeLayout) view.findViewById(R.id.lowrRL);
		Gif_text=(TextView) view.findViewById(R.id.Gif_text);
		

		// The blur task started below reads this same bitmap, so it must be assigned before
		// execute is called.
		mainImage = UserObject.getBitmap();
		
		
		image = (ImageView) view.findViewById(R.id.imageView);

		// The container is not laid out yet inside onCreateView, so its width and height read 0
		// and both centre arguments are 0 here.
		stickerImageView = new StickerImageView(getActivity(), 300, 500, getActivity(), rl_viewContainer.getWidth()/2, rl_viewContainer.getHeight()/2);
		
		animalAdapter = new AnimalAdapter(getActivity());
		image.setImageBitmap(mainImage);
		firstGif =
				 "<img align='center'  src='gif1.gif' width='100%' height='100%' />";

		// Sets the sticker to a 300 by 300 pixel box centred in the container.
		RelativeLayout.LayoutParams p100 = new RelativeLayout.LayoutParams(300, 300);
		p100.addRule(RelativeLayout.CENTER_IN_PARENT);
		stickerImageView.setLayoutParams(p100);
		rl_viewContainer.addView(stickerImageView);
		// Starts with gif1.gif, the same snippet as list position 0.
		stickerImageView.loadGif( firstGif, 0, 0, 0, 0, 0);
		// Blurring runs off the UI thread while a progress dialog is shown.
		new BackgroundAsync().execute();

		horizontalListView = (HorizontalListView) view
				.findViewById(R.id.hrzl_selector);
		horizontalListView.setAdapter(animalAdapter);
		horizontalListView.setDividerWidth(8);
		horizontalListView.setOnItemClickListener(this);
		back_gif = (FrameLayout) view.findViewById(R.id.fl_back_gifView);
		next_gif=(FrameLayout) view.findViewById(R.id.next_gifView);
		
		back_gif.setOnClickListener(this);
		next_gif.setOnClickListener(this);

		Controller application = (Controller) getActivity().getApplication();
		Controller.TrackerName name = Controller.TrackerName.APP_TRACKER;
	

		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back_gifView:
		{
			// In the preview state, back returns to the adjust state instead of leaving the
			// screen.
			if(canback==false)
			{
			   stickerImageView.setVisibility(View.VISIBLE );
			   lowrRL.setVisibility(View.VISIBLE);
			 
				 stickerImageView.setControlItemsHidden(false);
			  canback=true;
			  Gif_text.setText("Adjust your GIF Image");
			  next_gif.setVisibility(View.VISIBLE);
			}
			else{
			// The cast requires the host activity to be a MainFragmentActivity, otherwise it
			// throws ClassCastException.
			MainFragmentActivity mfa = (MainFragmentActivity) getActivity();
			mfa.onBackPressed();}
		}
			break;
		case R.id.next_gifView:
			
			image.setVisibility(View.VISIBLE);
			next_gif.setVisibility(View.INVISIBLE);
			lowrRL.setVisibility(View.INVISIBLE);
			// Cleared so the next back press restores the controls rather than leaving the screen.
			canback=false;
			 stickerImageView.setControlItemsHidden(true);

			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
	
		// Positions 0 to 3 map to gif1 through gif4; any other position, for example 7, falls
		// through to gif5.
		if(position==0){firstGif = "<img align='center'  src='gif1.gif' width='100%' height='100%' />";}
		else if(position==1){firstGif = "<img align='center'  src='gif2.gif' width='100%' height='100%' />";
		}
		else if(position==2){firstGif = "<img align='center'  src='gif3.gif' width='100%' height='100%' />";}
		else if(position==3){firstGif = "<img align='center'  src='gif4.gif' width='100%' height='100%' />";}
		else { firstGif = "<img align='center'  src='gif5.gif' width='100%' height='100%' />";}
		stickerImageView.loadGif( firstGif, 0, 0, 0, 0, 0); 
		// Forces a redraw after the WebView content is replaced.
		stickerImageView.invalidate();
	}
	private WebView webview;
	private int position = 0;

	
	/**
	 * Shows a dialog on the UI thread, blurs mainImage in the background, then applies the result
	 * and dismisses the dialog back on the UI thread.
	 */
	public class BackgroundAsync extends AsyncTask<Void, Void, Void>{
		Drawable bg_drawable;
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the fragment's context, so the fragment must still be attached when the task
			// starts.
			pd = new ProgressDialog(getContext());
			pd.setTitle( "Please Wait" );
			pd.setMessage( "Loading.." );
			pd.show();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Passes mainImage with the value 50 to Snippet2's blur; the drawable is built here
			// but applied only in onPostExecute, because views may be touched only on the UI
			// thread.
			blurredMainBmp = Snippet2.GetBlurredBitmap(mainImage, 50);
			bg_drawable = new BitmapDrawable(blurredMainBmp);
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		
			// setBackground needs API 16, which is why the NewApi lint warning is suppressed on
			// this method.
			rl_viewContainer.setBackground(bg_drawable);
			pd.dismiss();
		}
	}
}
