/*
 * Shows a one-page introduction in a ViewPager and, from click, moves on to WelcomeActivity.
 * onCreate sets the layout, finds the pager and sets self before setupPager, which builds the page
 * list and attaches the adapter and page-change listener.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.activity.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbstractActivity {
    /** The view pager. */
    private ViewPager viewPager;
    /** The pages. */
    private List pages;
    /** The page image. */
    private ImageView pageImage;
    private GuideActivity self;
    /** 
     * <p>
     * 初始化页面
     * </p>.
     */
    private void setupPager() {
    	// The list gets a single ImageView, so the pager has exactly one page, at index 0.
    	pages = new ArrayList();
    	pageImage = new ImageView(self);
    	pageImage.setImageResource(R.drawable.page1);
    	pages.add(pageImage);
               

        viewPager.setAdapter(new GuidePagerAdapter(self, pages));

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * <p>
     * click事件后跳转到WelcomeActivity
     * </p>.
     * 
     * @param view
     *            the view
     */
    public void click(View view) {

        Intent i = new Intent(self, WelcomeActivity.class);
        self.startActivity(i);
       
        // finish removes the guide from the back stack, so pressing back in WelcomeActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.guide);
        // self must be set before setupPager, which passes it as the Context for the image view
        // and adapter.
        self = this;
        setupPager();
    }
}
