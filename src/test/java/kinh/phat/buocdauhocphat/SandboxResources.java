/*
 * Shadows Resources for the whole test run, keeping ShadowResources' behaviour and changing only
 * where drawable inflation looks up classes.
 */
package kinh.phat.buocdauhocphat;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * Host glue, set in robolectric.properties. AppCompat 23.2.1 wraps an activity's Resources in
 * TintResources, whose constructor leaves them the JVM's system class loader; on a device that
 * loader holds the framework, under Robolectric it holds an uninstrumented copy, so framework
 * drawables such as ProgressDialog's spinner fail to inflate. This inflates them with the
 * sandbox's framework classes instead.
 */
@Implements(Resources.class)
public class SandboxResources extends ShadowResources {

	/**
	 * Robolectric injects the Resources instance being shadowed.
	 */
	@RealObject
	Resources real;

	@Implementation
	protected DrawableInflater getDrawableInflater() {
		// Resources.class here is the sandbox's instrumented class, so its loader finds the
		// framework drawable classes that the inflater instantiates.
		return new DrawableInflater(real, Resources.class.getClassLoader());
	}
}
