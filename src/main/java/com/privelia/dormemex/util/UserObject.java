/*
 * Holds one process-wide set of user and sharing details plus one Bitmap that screens pass to each
 * other. The string fields live on a single instance returned by getInstance, while the bitmap is
 * static and is read and written without any instance. Setters store values as given, without
 * checks, and getters return null until a value is set.
 */
package com.privelia.dormemex.util;

import android.graphics.Bitmap;

public class UserObject
{
	String mUserName;
	String mUserId;
	String mPhotoLink;
	String mDropboxLink;
	String mInstaGramLink;
	String mFlickrUserName;
	String mFlickrUserId;
	String mFlickrImageURL;
	/**
	 * Static, so it is shared by every caller regardless of the instance, and the last setBitmap
	 * call wins.
	 */
	static Bitmap bitmap;
 
	public static void setBitmap(Bitmap bmp){
		bitmap = bmp;
	}
	
	public static Bitmap getBitmap() {
		return bitmap;
	}
	
    /**
     * The JVM initialises this nested class only on the first getInstance call, so the instance is
     * created lazily, exactly once, and class-initialisation locking makes that creation thread
     * safe.
     */
    private static class LazyInitializer {
        private static final UserObject instance = new UserObject();
    }
 
    public static UserObject getInstance() {
        return LazyInitializer.instance;
    }
 
    public String getUserId()
    {
        return mUserId;
    }
 
    public void setUserId(String userId)
    {
        this.mUserId = userId;
    }
    
    public String getUserName()
    {
        return mUserName;
    }
 
    public void setUserName(String Name)
    {
        this.mUserName= Name;
    }
    
    public String getPhotoLink()
    {
        return mPhotoLink;
    }
 
    public void setPhotoLink(String mLink)
    {
        this.mPhotoLink = mLink;
    }
    
    public String getDropboxPhotoLink()
    {
        return mDropboxLink;
    }
 
    public void setDropboxPhotoLink(String mLink)
    {
        this.mDropboxLink = mLink;
    }
    
    public String getInstagramPhotoLink()
    {
        return mInstaGramLink;
    }
 
    public void setInstagramPhotoLink(String mLink)
    {
        this.mInstaGramLink = mLink;
    }
    
    public String getFlickrUserName()
    {
        return mFlickrUserName;
    }
 
    public void setFlickrUserName(String name)
    {
        this.mFlickrUserName = name;
    }
    
    public String getFlickrUserId()
    {
        return mFlickrUserId;
    }
 
    public void setFlickrUserId(String Id)
    {
    	this.mFlickrUserId = Id;
    }
    
    public String getFlickrImage()
    {
        return mFlickrImageURL;
    }
 
    public void setFlickrImage(String mUrl)
    {
    	this.mFlickrImageURL = mUrl;
    }
    
}
