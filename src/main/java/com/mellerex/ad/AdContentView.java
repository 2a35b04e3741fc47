/*
 * Displays one ad as a tappable panel built on a RelativeLayout. populate reads the Ad's type,
 * colors, text sizes, scroll modes and titles, then adds child views: a full-width image for type
 * 2, stacked main and sub titles for type 1, or an image on the left with titles to its right for
 * type 3. Touch, trackball and Enter/D-pad-center key input all drive the pressed state through
 * setPressed. A release while pressed goes to triggerClick, which either plays a zoom-out
 * animation on the image or reports the click through the Ad. The view registers itself on the Ad
 * as its listener, and updateAd clears the children and repopulates, reusing child views already
 * created.
 */
package com.mellerex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Implements the animation listener for its own click animation and the ad event listener for
 * open/close callbacks. The fields ad, adView, progressBar, animating and imageView are
 * package-visible rather than private.
 */
final class AdContentView extends RelativeLayout implements Animation.AnimationListener, AdEventListener {
	/**
	 * Resolved panel color for type 1 and type 3 ads; it starts from the static default as it
	 * stood when this instance was created.
	 */
	private int backgroundColor = defaultBackgroundColor;
    /**
     * Color that setPressed restores on subTitleScroller when a press ends; populate updates it
     * only for type 1 ads, and setSubTitleColor also sets it.
     */
    private int currentSubTitleColor = defaultSubTitleColor;
    
    /**
     * These defaults are public static and mutable, so they are shared by every instance; a change
     * only affects views populated after it.
     */
    public static int defaultBackgroundColor = 0xFFFFFFFF;
    public static int defaultMainTitleColor = Color.parseColor("#2E3136");
    public static int defaultSubTitleColor = Color.parseColor("#323A3C");
    /**
     * One bold sans-serif typeface shared by every title view in every instance.
     */
    private static final Typeface titleTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    
    /**
     * Used when the ad's size string is null, empty or "default"; the margin tables in populate
     * only have entries for 20, 16 and 12, so any other size keeps a top margin of 0.
     */
    public static float defaultMainTitleSize = 20;
    public static float defaultSubTitleSize = 16;
    /**
     * Type 3 counterparts of the two sizes above, read only in the type 3 branch.
     */
    public static float defaultImageMainTitleSize = 20;
    public static float defaultImageSubTitleSize = 16;

	public static float defaultTextSizeLarge = 20F;
	public static int defaultSelectedColor = 0xFFFFFFFF;
	public static int defaultPressedColor = 0xFFFFFFFF;
	
	/**
	 * Scroll mode used when the ad's mode is neither 1 nor 2; it is private and never reassigned
	 * here, so every resolved mode is 1 or 2.
	 */
	private static int defaultScrollMode = 1;
	/**
	 * Set to 5 by populate; used as the top margin of size-20 scrolling main titles and as the
	 * left margin of a lone type 3 main title.
	 */
	private int defaultTopMargin;
	ProgressBar progressBar;
	Ad ad;
	AdView adView;
	private BitmapDrawable normalDrawable;
	private BitmapDrawable hoverDrawable;
	private BitmapDrawable pressDrawable;
	/**
	 * Background captured on entering the pressed state so that leaving it can put the same
	 * drawable back.
	 */
	private Drawable savedBackground;
	private TextView mainTitleView;
	private TextView subTitleView;
	public static int defaultMarginSmall;
    public static int defaultMarginLarge;
    /**
     * True from the start of the click animation; while set, setPressed refuses to enter the
     * pressed state and triggerClick returns early.
     */
    boolean animating;
	/**
	 * Scratch field that is given a new instance before each child is laid out, so rules and
	 * margins set for one child don't carry over to the next.
	 */
	private RelativeLayout.LayoutParams layoutParams;
    /**
     * Type 1 uses subTitleScroller and mainTitleScroller, and type 3 uses the two image*
     * scrollers; the plain mainTitleView and subTitleView for mode 2 are shared by both types.
     */
    private AutoScrollTextView subTitleScroller;
    private AutoScrollTextView imageSubTitleScroller;
    private AutoScrollTextView mainTitleScroller;
    private AutoScrollTextView imageMainTitleScroller;
	ImageView imageView;

	/**
	 * adView must be assigned before populate runs, because building a scrolling title reads
	 * adView.adheight.
	 */
	public AdContentView(Ad ad2, Context context, AdView adView2)
    {
        super(context);
        adView = adView2;
        populate(ad2, context);
    }
	/**
	 * Builds the child views for ad2. It can run again through updateAd after removeAllViews; each
	 * child view is created only when its field is still null, otherwise the existing one is
	 * reconfigured and re-added.
	 */
	private void populate(Ad ad2, Context context)
    {
        ad = ad2;
        // Registration happens before the null return below, and the per-populate state is reset
        // even for a null ad.
        if(ad != null)
            ad.setNetworkListener(this);
        normalDrawable = null;
        pressDrawable = null;
        hoverDrawable = null;
        progressBar = null;
        animating = false;
        defaultTopMargin = 5;
        // With a null ad the view is left with no children and its focusable and clickable
        // settings are not changed.
        if(ad == null)
            return;
        // Called once per populate, and only for a non-null ad, before any child views are built.
        ad.upLoadData(1);
        // Focusability is what lets key and trackball events reach onKeyDown, onKeyUp and
        // dispatchTrackballEvent; clickability lets the view take part in the touch handling
        // below.
        setFocusable(true);
        setClickable(true);       
        // Type 2 shows only the image; if getImage returns null, nothing is added and the panel
        // stays empty.
        if(ad.adtype==2){
        	Bitmap bitmap = ad.getImage();
        	if(bitmap!=null){
	        	if(imageView == null)
	            {
	                imageView = new ImageView(context);
	                // FIT_XY stretches the bitmap across the full parent width at the bitmap's own
	                // pixel height.
	                imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
	            }
	        	imageView.setImageBitmap(bitmap);
	        	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,bitmap.getHeight());
	            imageView.setLayoutParams(layoutParams);
	            // Id 1 is the anchor that type 3 titles reference with RIGHT_OF; in type 2 nothing
	            // refers to it.
	            imageView.setId(1);
	            imageView.setPadding(0, 0, 0, 0);
	            addView(imageView);
	            if(progressBar == null)
	                progressBar = new ProgressBar(context);
	            progressBar.setIndeterminate(true);
	            // Size comes from integer division of the bitmap's dimensions, e.g. a 480x75
	            // bitmap gives 40x37.
	            layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth()/12, bitmap.getHeight()/2);
	            // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
	            layoutParams.addRule(13);
	            progressBar.setLayoutParams(layoutParams);
	            // Visibility 4 is View.INVISIBLE, so the bar starts hidden.
	            progressBar.setVisibility(4);
        	} 
        }else if(ad.adtype == 1){
        	// Color.parseColor throws IllegalArgumentException for a string it cannot read, and
        	// that exception propagates out of populate and the constructor.
        	if(ad.adbackcolor == null || ad.adbackcolor.equals("") || ad.adbackcolor.equals("default"))
	            backgroundColor = defaultBackgroundColor;
	        else
	            backgroundColor = Color.parseColor(ad.adbackcolor);
	        setBackgroundColor(backgroundColor);
        	// The main title color and size use the same null/empty/"default" fallback;
        	// Float.parseFloat throws NumberFormatException for a non-numeric size.
        	int maintcolor = 0;
        	float maintsize = 0;
            if(ad.maintitlecolor == null || ad.maintitlecolor.equals("") || ad.maintitlecolor.equals("default"))
            	maintcolor = defaultMainTitleColor;
            else
                maintcolor = Color.parseColor(ad.maintitlecolor);
            if(ad.maintitlesize == null || ad.maintitlesize.equals("") || ad.maintitlesize.equals("default"))
            	maintsize = defaultMainTitleSize;
            else
                maintsize =  Float.parseFloat(ad.maintitlesize);
            
            int subtcolor = 0;
            float subtsize = 0;
            if(ad.subtitlecolor == null || ad.subtitlecolor.equals("") || ad.subtitlecolor.equals("default"))
            	subtcolor = defaultSubTitleColor;
            else
                subtcolor = Color.parseColor(ad.subtitlecolor);
            // Kept so that setPressed can restore the subtitle color after the press tints it
            // black.
            currentSubTitleColor = subtcolor;
            if(ad.subtitlesize == null || ad.subtitlesize.equals("") || ad.subtitlesize.equals("default"))
            	subtsize = defaultSubTitleSize;
            else
                subtsize =  Float.parseFloat(ad.subtitlesize);
            
            
            //主标题、副标题滚动方式  1单行左右滚动 、 2单行压缩
            int maintscroll = 0;
            int subtscroll = 0;
            // For example, a mainisscroll of 0 or 3 falls back to defaultScrollMode, which is 1.
            if(ad.mainisscroll == 1 || ad.mainisscroll == 2)
            	maintscroll = ad.mainisscroll;
            else
            	maintscroll = defaultScrollMode;
            if(ad.subisscroll == 1 || ad.subisscroll == 2)
            	subtscroll = ad.subisscroll;
            else
            	subtscroll = defaultScrollMode;
            
            
            
            // Both titles are non-null and non-empty: the main title (id 4) goes on top and the
            // subtitle (id 2) goes BELOW it.
            if(ad.getMaintitle()!=null&&ad.getSubtitle()!=null&&!ad.getMaintitle().equals("")&&!ad.getSubtitle().equals("")){
            	
           if(maintscroll==1){
            	if(mainTitleScroller == null)
            		mainTitleScroller = new AutoScrollTextView(context,adView.adheight);
            	mainTitleScroller.setText(ad.getMaintitle());
            	mainTitleScroller.setTypeface(titleTypeface);
            	mainTitleScroller.setTextColor(maintcolor);
            	mainTitleScroller.setTextSize(maintsize);
            	mainTitleScroller.setGravity(Gravity.LEFT);
            	mainTitleScroller.setId(4);
            	mainTitleScroller.setSingleLine();
            	
            	mainTitleScroller.setSpeed(1.0F);
            	// Passes the default display's pixel width, together with the unadjusted size and
            	// the mode, to init; startScroll is called only after init.
            	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            	mainTitleScroller.init(wm.getDefaultDisplay().getWidth(), maintsize, maintscroll);
                mainTitleScroller.startScroll();
            }else if(maintscroll== 2){
            	if(mainTitleView == null)
            		mainTitleView = new TextView(context);
            	mainTitleView.setText(ad.getMaintitle());
            	mainTitleView.setTypeface(titleTypeface);
            	mainTitleView.setTextColor(maintcolor);
            	mainTitleView.setTextSize(maintsize);
            	mainTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
            	mainTitleView.setId(4);
            	mainTitleView.setSingleLine();
            }
            
           if(subtscroll==1){
    		if(subTitleScroller == null)
    			subTitleScroller = new AutoScrollTextView(context,adView.adheight);
    		subTitleScroller.setText(ad.getSubtitle());
    		subTitleScroller.setTypeface(titleTypeface);
    		subTitleScroller.setTextColor(subtcolor);
    		subTitleScroller.setTextSize(subtsize);
    		subTitleScroller.setGravity(Gravity.LEFT);
    		subTitleScroller.setId(2);
    		subTitleScroller.setSingleLine();
    		subTitleScroller.setSpeed(1.0F);
    		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        	subTitleScroller.init(wm.getDefaultDisplay().getWidth(), subtsize,subtscroll);
            subTitleScroller.startScroll();
    	}else if(subtscroll== 2)
    	{
    		if(subTitleView == null)
    			subTitleView = new TextView(context);
    		subTitleView.setText(ad.getSubtitle());
    		subTitleView.setTypeface(titleTypeface);
    		subTitleView.setTextColor(subtcolor);
    		subTitleView.setTextSize(subtsize);
    		subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
    		subTitleView.setId(2);
    		subTitleView.setSingleLine();
    	}

            // The margin tables compare float sizes exactly against 20, 16 and 12; a size of 18,
            // for example, leaves topMargin at 0.
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Because the resolved mode is always 1 or 2, exactly one main-title view is added by
            // this switch.
            switch(maintscroll)
            {
            case 1: 
            	if(maintsize==20)
                	layoutParams.topMargin = defaultTopMargin;
                	else if(maintsize==16)
                		layoutParams.topMargin = 7;
                	else if (maintsize == 12)
                		layoutParams.topMargin = 10;
                mainTitleScroller.setLayoutParams(layoutParams);
                addView(mainTitleScroller);
                break;
                
            case 2:
            	if(maintsize==20)
            		layoutParams.topMargin = 2;
            	else if(maintsize==16)
            		layoutParams.topMargin = 5;
            	else if (maintsize == 12)
            		layoutParams.topMargin = 10;
            	mainTitleView.setLayoutParams(layoutParams);
            	addView(mainTitleView);
            break;
            }

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Rule 3 is RelativeLayout.BELOW, anchored to the view with id 4.
            layoutParams.addRule(3,4);
            if(subtscroll==1){
            	
            	if(subtsize==20)
                	layoutParams.topMargin = 2;
                	else if(subtsize==16)
                		layoutParams.topMargin = 2;
                	else if (subtsize == 12)
                		layoutParams.topMargin = 3;
                subTitleScroller.setLayoutParams(layoutParams);
                addView(subTitleScroller);
            }else if(subtscroll==2)
    		{
            	// Negative margins move the compressed subtitle upward toward the main title, e.g.
            	// size 20 gives -10 and size 16 gives -3.
            	if(subtsize==20)
            		layoutParams.topMargin = -10;
            		else if(subtsize==16)
            			layoutParams.topMargin = -3;
            		else if (subtsize == 12)
            			layoutParams.topMargin = 5;
            	subTitleView.setLayoutParams(layoutParams);
            	addView(subTitleView);
    		}
            } else if((ad.getMaintitle()!=null&&ad.getSubtitle()==null&&!ad.getMaintitle().equals(""))||"".equals(ad.getSubtitle()))
            {
            	// A single title fills the panel, is centered, and is drawn 10 units larger than
            	// the resolved size.
            	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                if(maintscroll==1){
                	if(mainTitleScroller == null)
                		mainTitleScroller = new AutoScrollTextView(context,adView.adheight);
                	
                	// Larger top margins for a single title, e.g. size 20 gives 25 and size 12
                	// gives 40.
                	if(maintsize==20)
                	layoutParams.topMargin = 25;
                	else if(maintsize==16)
                		layoutParams.topMargin = 30;
                	else if (maintsize == 12)
                		layoutParams.topMargin = 40;
                	
                	mainTitleScroller.setText(ad.getMaintitle());
                	mainTitleScroller.setTypeface(titleTypeface);
                	mainTitleScroller.setTextColor(maintcolor);
                	// The displayed size is the resolved size plus 10 (20 becomes 30), while init
                	// below still receives the unadjusted size.
                	mainTitleScroller.setTextSize(maintsize+10);
                	mainTitleScroller.setId(4);
                	mainTitleScroller.setSingleLine();
                	mainTitleScroller.setSpeed(1.0F);
                	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                	mainTitleScroller.init(wm.getDefaultDisplay().getWidth(), maintsize, maintscroll);
                    mainTitleScroller.startScroll();
                }else if(maintscroll==2){
                	if(mainTitleView == null)
                		mainTitleView = new TextView(context);
                	mainTitleView.setText(ad.getMaintitle());
                	mainTitleView.setTypeface(titleTypeface);
                	mainTitleView.setTextColor(maintcolor);
                	mainTitleView.setTextSize(maintsize+10);
                	mainTitleView.setGravity(Gravity.CENTER);
                	mainTitleView.setId(4);
                	mainTitleView.setSingleLine();
                }
                // CENTER_IN_PARENT is added to the shared params before they are handed to
                // whichever view the mode picked.
                layoutParams.addRule(13);
                if(maintscroll ==1){
                	mainTitleScroller.setLayoutParams(layoutParams);
                	addView(mainTitleScroller);
                } else if(maintscroll ==2){
                	mainTitleView.setLayoutParams(layoutParams);
                	addView(mainTitleView);
                }
            } else if((ad.getMaintitle()==null&&ad.getSubtitle()!=null&&!ad.getSubtitle().equals(""))||"".equals(ad.getMaintitle()))
            {
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                if(subtscroll==1){
                	if(subTitleScroller == null)
                		subTitleScroller = new AutoScrollTextView(context,adView.adheight);
                	if(subtsize==20)
                	layoutParams.topMargin = 12;
                	else if(subtsize==16)
                		layoutParams.topMargin = 15;
                	else if (subtsize == 12)
                		layoutParams.topMargin = 17;
                	subTitleScroller.setText(ad.getSubtitle());
                	subTitleScroller.setTypeface(titleTypeface);
                	subTitleScroller.setTextColor(subtcolor);
                	subTitleScroller.setTextSize(subtsize+10);
                	subTitleScroller.setGravity(Gravity.LEFT);
                	subTitleScroller.setId(2);
                	subTitleScroller.setSingleLine();
                	subTitleScroller.setSpeed(1.0F);
                	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                	subTitleScroller.init(wm.getDefaultDisplay().getWidth(), subtsize,subtscroll);
                    subTitleScroller.startScroll();
                }else if(subtscroll==2)
        		{
        		if(subTitleView == null)
        			subTitleView = new TextView(context);
        		subTitleView.setText(ad.getSubtitle());
        		subTitleView.setTypeface(titleTypeface);
        		subTitleView.setTextColor(subtcolor);
        		subTitleView.setTextSize(subtsize+10);
        		subTitleView.setGravity(Gravity.CENTER);
        		subTitleView.setId(2);
        		subTitleView.setSingleLine();
        		}
                // The BELOW rule names id 4, which this branch does not add.
                layoutParams.addRule(3,4);
                if(subtscroll ==1){
                	subTitleScroller.setLayoutParams(layoutParams);
                	addView(subTitleScroller);
                } else if (subtscroll ==2){
                	// Only the compressed subtitle also gets CENTER_IN_PARENT; the scroller keeps
                	// its top margin from the table.
                	layoutParams.addRule(13);
                	subTitleView.setLayoutParams(layoutParams);
                	addView(subTitleView);
                }               
            }
        }else if(ad.adtype == 3)
        {
        	if(ad.adbackcolor == null || ad.adbackcolor.equals("") || ad.adbackcolor.equals("default"))
	            backgroundColor = defaultBackgroundColor;
	        else
	            backgroundColor = Color.parseColor(ad.adbackcolor);
	        setBackgroundColor(backgroundColor);
        	int maintcolor = 0;
        	float maintsize = 0;
            if(ad.maintitlecolor == null || ad.maintitlecolor.equals("") || ad.maintitlecolor.equals("default"))
            	maintcolor = defaultMainTitleColor;
            else
                maintcolor = Color.parseColor(ad.maintitlecolor);
            // When no size is given, type 3 falls back to the image-specific defaults instead of
            // the type 1 defaults.
            if(ad.maintitlesize == null || ad.maintitlesize.equals("") || ad.maintitlesize.equals("default"))
            	maintsize = defaultImageMainTitleSize;
            else
                maintsize =  Float.parseFloat(ad.maintitlesize);
            
            int subtcolor = 0;
            float subtsize = 0;
            if(ad.subtitlecolor == null || ad.subtitlecolor.equals("") || ad.subtitlecolor.equals("default"))
            	subtcolor = defaultSubTitleColor;
            else
                subtcolor = Color.parseColor(ad.subtitlecolor);
            if(ad.subtitlesize == null || ad.subtitlesize.equals("") || ad.subtitlesize.equals("default"))
            	subtsize = defaultImageSubTitleSize;
            else
                subtsize =  Float.parseFloat(ad.subtitlesize);
            
            
            //主标题、副标题滚动方式  1单行左右滚动 、 2单行压缩
            int maintscroll = 0;
            int subtscroll = 0;
            if(ad.mainisscroll == 1 || ad.mainisscroll == 2)
            	maintscroll = ad.mainisscroll;
            else
            	maintscroll = defaultScrollMode;
            if(ad.subisscroll == 1 || ad.subisscroll == 2)
            	subtscroll = ad.subisscroll;
            else
            	subtscroll = defaultScrollMode;
            Bitmap bitmap = ad.getImage();
        	if(bitmap!=null){
	        	if(imageView == null)
	            {
	                imageView = new ImageView(context);
	                imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
	            }
	        	imageView.setImageBitmap(bitmap);
	        	// Width is 53 dp converted to pixels and truncated by the int cast, e.g. density
	        	// 1.5 gives 79; the height is the bitmap's pixel height.
	        	layoutParams = new RelativeLayout.LayoutParams((int)(53*(context.getResources().getDisplayMetrics().density)),bitmap.getHeight());
	            imageView.setLayoutParams(layoutParams);
	            imageView.setId(1);
	            // Padding insets the picture inside its box: 10 px on the left, top and bottom,
	            // and 2 px on the right next to the titles.
	            imageView.setPadding(10, 10, 2, 10);
	            addView(imageView);
	            if(progressBar == null)
	                progressBar = new ProgressBar(context);
	            progressBar.setIndeterminate(true);
	            // Half the bitmap in each dimension, e.g. a 100x80 bitmap gives 50x40.
	            layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth()/2, bitmap.getHeight()/2);
	            layoutParams.addRule(13);
	            progressBar.setLayoutParams(layoutParams);
	            progressBar.setVisibility(4);
        	}
            
            
            
            // Both image titles are non-null and non-empty: main (id 4) and subtitle (id 5) are
            // stacked to the right of the image.
            if(ad.getImageMainTitle()!=null&&ad.getImageSubTitle()!=null&&!ad.getImageMainTitle().equals("")&&!ad.getImageSubTitle().equals("")){
            	
           if(maintscroll==1){
            	if(imageMainTitleScroller == null)
            		imageMainTitleScroller = new AutoScrollTextView(context,adView.adheight);
            	imageMainTitleScroller.setText(ad.getImageMainTitle());
            	imageMainTitleScroller.setTypeface(titleTypeface);
            	imageMainTitleScroller.setTextColor(maintcolor);
            	imageMainTitleScroller.setTextSize(maintsize);
            	imageMainTitleScroller.setGravity(Gravity.LEFT);
            	imageMainTitleScroller.setId(4);
            	imageMainTitleScroller.setSingleLine();
            	
            	imageMainTitleScroller.setSpeed(1.0F);
            	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            	imageMainTitleScroller.init(wm.getDefaultDisplay().getWidth(), maintsize, maintscroll);
            	imageMainTitleScroller.startScroll();
            }else if(maintscroll== 2){
            	if(mainTitleView == null)
            		mainTitleView = new TextView(context);
            	mainTitleView.setText(ad.getImageMainTitle());
            	mainTitleView.setTypeface(titleTypeface);
            	mainTitleView.setTextColor(maintcolor);
            	mainTitleView.setTextSize(maintsize);
            	mainTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
            	mainTitleView.setId(4);
            	mainTitleView.setSingleLine();
            }
            
           if(subtscroll==1){
    		if(imageSubTitleScroller == null)
    			imageSubTitleScroller = new AutoScrollTextView(context,adView.adheight);
    		imageSubTitleScroller.setText(ad.getImageSubTitle());
    		imageSubTitleScroller.setTypeface(titleTypeface);
    		imageSubTitleScroller.setTextColor(subtcolor);
    		imageSubTitleScroller.setTextSize(subtsize);
    		imageSubTitleScroller.setGravity(Gravity.LEFT);
    		// Type 3 subtitles take id 5 rather than 2; nothing here anchors to either id.
    		imageSubTitleScroller.setId(5);
    		imageSubTitleScroller.setSingleLine();
    		imageSubTitleScroller.setSpeed(1.0F);
    		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        	imageSubTitleScroller.init(wm.getDefaultDisplay().getWidth(), subtsize,subtscroll);
        	imageSubTitleScroller.startScroll();
    	}else if(subtscroll== 2)
    	{
    		if(subTitleView == null)
    			subTitleView = new TextView(context);
    		subTitleView.setText(ad.getImageSubTitle());
    		subTitleView.setTypeface(titleTypeface);
    		subTitleView.setTextColor(subtcolor);
    		subTitleView.setTextSize(subtsize);
    		subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
    		subTitleView.setId(5);
    		subTitleView.setSingleLine();
    	}

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // The small left margin separates the text from the image that RIGHT_OF places it
            // beside.
            layoutParams.leftMargin = 2;
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
            switch(maintscroll)
            {
            case 1: 
            	if(maintsize==20)
                	layoutParams.topMargin = defaultTopMargin;
                	else if(maintsize==16)
                		layoutParams.topMargin = 7;
                	else if (maintsize == 12)
                		layoutParams.topMargin = 10;
            	imageMainTitleScroller.setLayoutParams(layoutParams);
                addView(imageMainTitleScroller);
                break;
                
            case 2:
            	if(maintsize==20)
            		layoutParams.topMargin = 2;
            	else if(maintsize==16)
            		layoutParams.topMargin = 5;
            	else if (maintsize == 12)
            		layoutParams.topMargin = 10;
            	mainTitleView.setLayoutParams(layoutParams);
            	addView(mainTitleView);
            break;
            }

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 2;
            layoutParams.addRule(3,4);
            // The subtitle is constrained both below the main title (id 4) and right of the image
            // (id 1).
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
            if(subtscroll==1){
            	
            	if(subtsize==20)
                	layoutParams.topMargin = 2;
                	else if(subtsize==16)
                		layoutParams.topMargin = 2;
                	else if (subtsize == 12)
                		layoutParams.topMargin = 3;
            	imageSubTitleScroller.setLayoutParams(layoutParams);
                addView(imageSubTitleScroller);
            }else if(subtscroll==2)
    		{
            	if(subtsize==20)
            		layoutParams.topMargin = -10;
            		else if(subtsize==16)
            			layoutParams.topMargin = -3;
            		else if (subtsize == 12)
            			layoutParams.topMargin = 5;
            	subTitleView.setLayoutParams(layoutParams);
            	addView(subTitleView);
    		}
            } else if((ad.getImageMainTitle()!=null&&ad.getImageSubTitle()==null&&!ad.getImageMainTitle().equals(""))||"".equals(ad.getImageSubTitle()))
            {
            	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                if(maintscroll==1){
                	if(imageMainTitleScroller == null)
                		imageMainTitleScroller = new AutoScrollTextView(context,adView.adheight);
                	
                	if(maintsize==20)
                	layoutParams.topMargin = 17;
                	else if(maintsize==16)
                		layoutParams.topMargin = 20;
                	else if (maintsize == 12)
                		layoutParams.topMargin = 20;
                	
                	imageMainTitleScroller.setText(ad.getImageMainTitle());
                	imageMainTitleScroller.setTypeface(titleTypeface);
                	imageMainTitleScroller.setTextColor(maintcolor);
                	// As in type 1, the lone title is shown 10 units larger while init receives
                	// the unadjusted size.
                	imageMainTitleScroller.setTextSize(maintsize+10);
                	imageMainTitleScroller.setGravity(Gravity.LEFT);
                	imageMainTitleScroller.setId(4);
                	imageMainTitleScroller.setSingleLine();
                	imageMainTitleScroller.setSpeed(1.0F);
                	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                	imageMainTitleScroller.init(wm.getDefaultDisplay().getWidth(), maintsize, maintscroll);
                	imageMainTitleScroller.startScroll();
                }else if(maintscroll==2){
                	if(mainTitleView == null)
                		mainTitleView = new TextView(context);
                	mainTitleView.setText(ad.getImageMainTitle());
                	mainTitleView.setTypeface(titleTypeface);
                	mainTitleView.setTextColor(maintcolor);
                	mainTitleView.setTextSize(maintsize+10);
                	mainTitleView.setGravity(Gravity.CENTER);
                	mainTitleView.setId(4);
                	mainTitleView.setSingleLine();
                }
                
                // The left margin reuses defaultTopMargin (5) rather than the 2 used in the
                // two-title layout.
                layoutParams.leftMargin = defaultTopMargin;
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
                if(maintscroll ==1){
                	imageMainTitleScroller.setLayoutParams(layoutParams);
                	addView(imageMainTitleScroller);
                } else if(maintscroll ==2){
                	// In mode 2 this -2 replaces the table's top margin, and the title is also
                	// centered in the panel.
                	layoutParams.topMargin = -2;
                	layoutParams.addRule(13);
                	mainTitleView.setLayoutParams(layoutParams);
                	addView(mainTitleView);
                }
            } else if((ad.getImageSubTitle()!=null&&ad.getImageMainTitle()==null&&!ad.getImageSubTitle().equals(""))||"".equals(ad.getImageMainTitle()))
            {
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                if(subtscroll==1){
                	if(imageSubTitleScroller == null)
                		imageSubTitleScroller = new AutoScrollTextView(context,adView.adheight);
                	if(subtsize==20)
                	layoutParams.topMargin = 17;
                	else if(subtsize==16)
                		layoutParams.topMargin = 20;
                	else if (subtsize == 12)
                		layoutParams.topMargin = 20;
                	imageSubTitleScroller.setText(ad.getImageSubTitle());
                	imageSubTitleScroller.setTypeface(titleTypeface);
                	imageSubTitleScroller.setTextColor(subtcolor);
                	imageSubTitleScroller.setTextSize(subtsize+10);
                	imageSubTitleScroller.setGravity(Gravity.LEFT);
                	imageSubTitleScroller.setId(5);
                	imageSubTitleScroller.setSingleLine();
                	imageSubTitleScroller.setSpeed(1.0F);
                	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                	imageSubTitleScroller.init(wm.getDefaultDisplay().getWidth(), subtsize,subtscroll);
                	imageSubTitleScroller.startScroll();
                }else if(subtscroll==2)
        		{
        		if(subTitleView == null)
        			subTitleView = new TextView(context);
        		subTitleView.setText(ad.getImageSubTitle());
        		subTitleView.setTypeface(titleTypeface);
        		subTitleView.setTextColor(subtcolor);
        		subTitleView.setTextSize(subtsize+10);
        		subTitleView.setGravity(Gravity.CENTER);
        		subTitleView.setId(5);
        		subTitleView.setSingleLine();
        		}
                // The BELOW rule references id 4, which this branch does not add; RIGHT_OF keeps
                // the text beside the image.
                layoutParams.leftMargin=2;
                layoutParams.addRule(3,4);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
                if(subtscroll ==1){
                	imageSubTitleScroller.setLayoutParams(layoutParams);
                	addView(imageSubTitleScroller);
                } else if (subtscroll ==2){
                	layoutParams.addRule(13);
                	subTitleView.setLayoutParams(layoutParams);
                	addView(subTitleView);
                }               
            }
        	
        }
    }
	/**
	 * post puts HideAdRunnable on this view's message queue, so it runs on the UI thread whichever
	 * thread delivers the callback.
	 */
	@Override
	public final void onAdClosed()
    {
        post(new HideAdRunnable(this));
    }

    /**
     * Same deferral as onAdClosed, with ShowAdRunnable.
     */
    @Override
    public final void onAdOpened()
    {
        post(new ShowAdRunnable(this));
    }

    /**
     * Only the second scale stage of the click animation registers this listener; its end, repeat
     * and start callbacks do nothing here.
     */
    public final void onAnimationEnd(Animation animation)
    {
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    /**
     * Key codes 66 and 23 are KEYCODE_ENTER and KEYCODE_DPAD_CENTER; the verbose log line is built
     * only when VERBOSE (2) is loggable for the tag.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        if(Log.isLoggable("AdMellerex SDK", 2))
            Log.v("AdMellerex SDK", (new StringBuilder()).append("onKeyDown: keyCode=").append(keyCode).toString());
        if(keyCode == 66 || keyCode == 23)
            setPressed(true);
        return super.onKeyDown(keyCode, keyevent);
    }

    public final boolean onKeyUp(int keyCode, KeyEvent keyevent)
    {
        if(Log.isLoggable("AdMellerex SDK", 2))
            Log.v("AdMellerex SDK", (new StringBuilder()).append("onKeyUp: keyCode=").append(keyCode).toString());
        // triggerClick runs before setPressed(false) because it acts only while isPressed() is
        // still true.
        if(keyCode == 66 || keyCode == 23)
            triggerClick();
        setPressed(false);
        return super.onKeyUp(keyCode, keyevent);
    }
    
    /**
     * Acts only on a view that is currently pressed; it clears the press first, and the animating
     * guard keeps a second release from starting another animation or click.
     */
    private void triggerClick()
    {
        if(ad == null)
            return;
        if(isPressed())
        {
            setPressed(false);
            if(animating)
                return;
            animating = true;
            if(imageView != null)
            {
                // Both stages pivot on the image center in pixels; the first grows from 100% to
                // 120% over 0–200 ms, the second shrinks from 120% to 0.1% over 200–499 ms.
                AnimationSet animationset = new AnimationSet(true);
                float pivotX = (float)imageView.getWidth() / 2.0F;
                float pivotY = (float)imageView.getHeight() / 2.0F;
                Animation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, pivotX, pivotY);
                animation.setDuration(200L);
                animationset.addAnimation(animation);
                animation = new ScaleAnimation(1.2F, 0.001F, 1.2F, 0.001F, pivotX, pivotY);
                animation.setDuration(299L);
                animation.setStartOffset(200L);
                animation.setAnimationListener(this);
                animationset.addAnimation(animation);
                // ResetPressedRunnable is queued for 500 ms, just after the 499 ms animation set
                // finishes.
                postDelayed(new ResetPressedRunnable(this), 500L);
                imageView.startAnimation(animationset);
            } else if(adView != null)
            {
                AdListener adlistener = adView.adListener;
                Context context = adView.context;
                ad.clicked(adlistener, context);
            }
        }
    }
    /**
     * Raw action values: 0 is DOWN, 1 is UP, 2 is MOVE and 3 is CANCEL.
     */
    public final boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        int action = motionevent.getAction();
        if(Log.isLoggable("AdMellerex SDK", 2))
            Log.v("AdMellerex SDK", (new StringBuilder()).append("dispatchTouchEvent: action=").append(action).append(" x=").append(motionevent.getX()).append(" y=").append(motionevent.getY()).toString());
        if(action == 0)
            setPressed(true);
        else
        if(action == 2)
        {
            float x = motionevent.getX();
            float y = motionevent.getY();
            // The bounds are in this view's own coordinates, matching getX/getY; with a width of
            // 320, a move to x = 330 drops the pressed state and moving back inside restores it.
            int left = 0;
            int top = 0;
            int right = getWidth();
            int bottom = getHeight();
            if(x < (float)left || x > (float)right || y < (float)top || y > (float)bottom)
                setPressed(false);
            else
                setPressed(true);
        } else
        if(action == 1)
        {
            // A click fires only if the finger is released while still inside the bounds, because
            // leaving them cleared the pressed state.
            if(isPressed())
                triggerClick();
            setPressed(false);
        } else
        if(action == 3)
            setPressed(false);
        // Children still receive the event after the press tracking above.
        return super.dispatchTouchEvent(motionevent);
    }

    /**
     * DOWN (0) presses the view; UP (1) clicks only while the view has focus, then releases the
     * press.
     */
    public final boolean dispatchTrackballEvent(MotionEvent motionevent)
    {
        if(Log.isLoggable("AdMellerex SDK", 2))
            Log.v("AdMellerex SDK", (new StringBuilder()).append("dispatchTrackballEvent: action=").append(motionevent.getAction()).toString());
        if(motionevent.getAction() == 0)
            setPressed(true);
        else
        if(motionevent.getAction() == 1)
        {
            if(hasFocus())
                triggerClick();
            setPressed(false);
        }
        return super.onTrackballEvent(motionevent);
    }

    protected final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Removes any background on every focus change, including the color that populate set.
        setBackgroundDrawable(null);
    }

    protected final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * While animating, requests to press are ignored but requests to release still go through;
     * nothing happens unless the state actually changes.
     */
    public final void setPressed(boolean pressed)
    {
        if(!pressed || !animating)
        {
            if(isPressed() != pressed)
            {
                int textColor = currentSubTitleColor;
                Drawable background = null;
                if(pressed)
                {
                    // The current background is saved before being cleared, and the subtitle
                    // scroller is tinted opaque black for the duration of the press.
                    savedBackground = getBackground();
                    textColor = 0xff000000;
                } else
                {
                    // On release the saved background is restored and the scroller gets
                    // currentSubTitleColor back.
                    background = savedBackground;
                }
                setBackgroundDrawable(background);
                if(subTitleScroller != null)
                    subTitleScroller.setTextColor(textColor);
                // super.setPressed updates isPressed(), which the change check above and
                // triggerClick rely on.
                super.setPressed(pressed);
                invalidate();
            }
        }
    }
    /**
     * Removes all children before repopulating, so that populate's addView calls on reused child
     * views do not add them twice.
     */
    public final void updateAd(Ad ad2, Context context)
    {
        removeAllViews();
        populate(ad2, context);
        invalidate();
    }
    
	/**
	 * OR-ing in 0xff000000 forces full opacity, e.g. 0x336699 becomes 0xFF336699; only
	 * subTitleScroller is recolored now, and the value is kept for press release.
	 */
	public final void setSubTitleColor(int color)
    {
        currentSubTitleColor = 0xff000000 | color;
        if(subTitleScroller != null)
            subTitleScroller.setTextColor(currentSubTitleColor);
        postInvalidate();
    }
}
