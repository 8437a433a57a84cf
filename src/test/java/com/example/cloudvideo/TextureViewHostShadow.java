package com.example.cloudvideo;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/** The host's part: a device gives a shown TextureView its SurfaceTexture, Robolectric draws none. */
@Implements(TextureView.class)
public class TextureViewHostShadow extends ShadowView {
	private SurfaceTexture surfaceTexture;

	@Implementation
	protected SurfaceTexture getSurfaceTexture() {
		if (surfaceTexture == null) {
			surfaceTexture = new SurfaceTexture(false);
		}
		return surfaceTexture;
	}
}
