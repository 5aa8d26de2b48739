/*
 * Shows thirteen fixed drawables in a horizontal list. The constructor inflates the mask_base
 * layout into this frame and finds the HorizontalListView with id gallery. It then loads the
 * drawables and hands them to a HorizontalImageAdapter set on that list.
 */
package com.privelia.dormemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dormemex.privelia.R;
import com.privelia.dormemex.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView2 extends FrameLayout{

        private HorizontalListView listView;

        private List drawables;

        private HorizontalImageAdapter imageAdapter;

        public HorizontalListView2(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater mInflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.mask_base, this, true);

            listView = (HorizontalListView) findViewById(R.id.gallery);

            // Must come before setupUI, which passes drawables to the adapter; in the other order
            // the adapter would get null.
            getDrawablesList();

            setupUI();
        }

        private void setupUI() {
            imageAdapter = new HorizontalImageAdapter(getContext(),drawables);
            listView.setAdapter(imageAdapter);
        }

        /**
         * Drawables w1 to w13 are added in that order, which is the order the adapter receives
         * them in.
         */
        private void getDrawablesList() {
            drawables = new ArrayList();
            drawables.add(getResources().getDrawable(R.drawable.w1));
            drawables.add(getResources().getDrawable(R.drawable.w2));
            drawables.add(getResources().getDrawable(R.drawable.w3));
            drawables.add(getResources().getDrawable(R.drawable.w4));
            drawables.add(getResources().getDrawable(R.drawable.w5));
            drawables.add(getResources().getDrawable(R.drawable.w6));
            drawables.add(getResources().getDrawable(R.drawable.w7));
            drawables.add(getResources().getDrawable(R.drawable.w8));
            drawables.add(getResources().getDrawable(R.drawable.w9));
            drawables.add(getResources().getDrawable(R.drawable.w10));
            drawables.add(getResources().getDrawable(R.drawable.w11));
            drawables.add(getResources().getDrawable(R.drawable.w12));
            drawables.add(getResources().getDrawable(R.drawable.w13));
        }
    }
