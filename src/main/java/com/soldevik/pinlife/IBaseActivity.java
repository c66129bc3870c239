package com.soldevik.pinlife;

import android.os.Bundle;

/**
 * Navigation shared by the screens and the fragments.
 */
public interface IBaseActivity {

	public void forward(Class<?> clz);

	public void forward(Class<?> clz, Bundle bundle);

	public void forward(Class<?> clz, Bundle bundle, int flag);
}
