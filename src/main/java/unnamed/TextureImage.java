/*
 * Wraps a bitmap that becomes a GL ES 1.1 texture. Creating it with a bitmap, or receiving a
 * drawable through onImageLoaded, queues a job on the GL surface thread that adds this object to
 * the engine's textureList. uploadTexture, run on the GL thread, creates the texture with mipmaps,
 * recycles the bitmap and sets loaded. width and height start at 1 and hold the bitmap size once
 * it is known.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.google.android.gms.common.images.ImageManager;

public class TextureImage implements ImageManager.OnImageLoadedListener 
{
	int width = 1;
	int height = 1; 
	boolean loaded = false;
	boolean clampToEdge = true;	
	/**
	 * Holds the single GL texture name filled by glGenTextures.
	 */
	int textureIds[] = new int[1];
	boolean pending = false;
	Bitmap bitmap;
	
	public TextureImage( Bitmap bitmap_ )
	{
		if ( bitmap_ != null )
		{
			bitmap = bitmap_;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			postUpload();
		}
	}
	
	void uploadTexture()
	{
		if ( bitmap == null )
			GameEngine.logError("GenImage", "gen image is empty");
		else
		{
			GLES11.glGenTextures( 1, textureIds, 0 );
			GLES11.glBindTexture( GLES11.GL_TEXTURE_2D, textureIds[0] );
			
			GLES11.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR );
			GLES11.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR );
			
			if ( clampToEdge )
			{
				GLES11.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
				GLES11.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
			}else{
				GLES11.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_REPEAT);
				GLES11.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_REPEAT);
			}			
			// GL_GENERATE_MIPMAP is set before texImage2D, so the mip levels needed by the
			// LINEAR_MIPMAP_LINEAR minifying filter are built during the upload.
			GLES11.glTexParameterf( GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE );
			GLUtils.texImage2D( GLES11.GL_TEXTURE_2D, 0, bitmap, 0 );
			// After the upload the pixels live in GL, so the bitmap's memory is released.
			bitmap.recycle();
			System.gc();
			loaded = true;
		}
	}	
	
	@Override
	public void onImageLoaded( Uri uri, Drawable drawable, boolean isRequestedDrawable )
	{
		if ( drawable != null )
		{
			// The drawable is drawn into a new ARGB bitmap at the current width and height, which
			// are 1 by 1 unless a bitmap set them earlier.
			bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas( bitmap );
			drawable.setBounds( 0, 0, width, height );
			drawable.draw( canvas );
			postUpload();
		}
	}
	
	void postUpload()
	{
		try
		{
			// queueEvent runs the job on the GL thread, so textureList is changed only there; any
			// failure, such as a missing surface, is swallowed and the image stays unloaded.
			GameEngine.instance.gameSurface.queueEvent( new Runnable() {
				@Override
				public void run() 
				{
					try
					{
						GameEngine.instance.textureList.add( TextureImage.this );						
					}
					catch( Exception err )
					{
					}
				}
			});
		}
		catch( Exception err )
		{
		}		
	}
}
