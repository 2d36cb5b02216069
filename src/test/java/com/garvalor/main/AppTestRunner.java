/*
 * Builds Robolectric's usual class-loader configuration for each test method, copies all of its
 * lists into a new InstrumentationConfiguration, and overrides only shouldAcquire. Any class name
 * under com.sun.pdfview. is then acquired by the sandbox loader, in addition to what the default
 * already acquires.
 */
package com.garvalor.main;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that also loads the PDF library's com.sun.pdfview classes inside the sandbox,
 * where the Bitmaps they hand to Dashboard live.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// Every argument is read from the copied default, so nothing changes except the
		// shouldAcquire override below.
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
				b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
				b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Without this prefix match the PDF classes would be loaded outside the sandbox
				// and would use a different android.graphics.Bitmap class from the app code.
				return name.startsWith("com.sun.pdfview.") || super.shouldAcquire(name);
			}
		};
	}
}
