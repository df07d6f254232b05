/*
 * Picks a Roboto Condensed font file matching the style of the given typeface and loads it through
 * FontCache, falling back to the regular file.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class RobotoCreator {
	
	public Typeface createFont(Context context, Typeface typeface) {
		try{
	        Typeface face = null;
	        if (typeface != null) {
	        	if (typeface.getStyle() == Typeface.BOLD) {
	            	face = FontCache.get(context, "RobotoCondensed-Bold.ttf");
	            } else if (typeface.getStyle() == Typeface.BOLD_ITALIC) {
	            	face = FontCache.get(context, "RobotoCondensed-BoldItalic.ttf");
	            }  
	        	
	        	if (typeface.getStyle() == Typeface.ITALIC) { 
	        		face = FontCache.get(context, "RobotoCondensed-Italic.ttf"); 
	        	}  
	        }
	        // A null typeface, a NORMAL style, or a face FontCache returned as null all fall back
	        // to regular. Any exception makes the method return null.
	        if(face == null){
	        	face = FontCache.get(context, "RobotoCondensed-Regular.ttf"); 
	        }
	        return face;
		}catch(Exception e){
		}
		return null;
    }

}
