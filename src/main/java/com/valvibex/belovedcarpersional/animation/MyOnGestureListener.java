/*
 * Turns horizontal fling gestures into page changes on a ViewFlipper and keeps an optional row of
 * indicator images in step with the shown page. The constructor stores the flipper, the context
 * used to load animations and the indicator array. onFling then picks a direction, sets paired in
 * and out animations and flips. It then marks the indicator at getDisplayedChild as focused and
 * every other one as unfocused.
 */
package com.valvibex.belovedcarpersional.animation;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.R;

public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{

	private ViewFlipper vf;
	private Context context;
	private ImageView[] tips;
	
	public MyOnGestureListener(ViewFlipper vf,Context context,ImageView[] tips) {
		this.vf= vf;
		this.context =context;
		this.tips= tips;
	}
	
	   /**
	    * Returning true accepts the gesture at touch-down so the detector goes on to report the
	    * fling.
	    */
	   @Override  
       public boolean onDown(MotionEvent e) {  
           return true;  
       }
	   @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int index;
		 // A leftward swipe needs more than 120 pixels of travel and more than 200 pixels per
		 // second. From x 400 to 250 at -900 px/s gives 150 and 900, so the next page shows.
		 if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
			vf.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.in_alpha)); //加入动画
			vf.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.out_alpha));
            vf.showNext(); //展示下一个View  
            index=vf.getDisplayedChild();
            if(tips!=null)
        	{
            	 tips[index].setBackgroundResource(R.drawable.page_indicator_focused);
            	 for (int i = 0; i < tips.length; i++) { 
        			if(i!= index){
        				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused); 
        			}
        		 } 
        	}
           return true;  
       } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
    	   vf.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in_alpha)); //加入动画
			vf.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.right_out_alpha));
            vf.showPrevious(); //展示上一个View  
            index=vf.getDisplayedChild();
            if(tips!=null)
        	{
            	 tips[index].setBackgroundResource(R.drawable.page_indicator_focused);
            	 for (int i = 0; i < tips.length; i++) { 
        			if(i!= index){
        				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused); 
        			}
        		 } 
        	}
       return true;  
   }
        	  // Short or slow swipes return false, leaving the fling unconsumed.
        	  return false;
		}
}
