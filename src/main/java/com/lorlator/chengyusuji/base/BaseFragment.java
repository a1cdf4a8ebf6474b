/*
 * Gives fragments lazy-load hooks. onFirstVisible runs once, and onVisible runs each time the
 * fragment is both created and marked visible, whichever of onActivityCreated and
 * setUserVisibleHint comes last. When shown, it also registers with a host activity that
 * implements BackPressInterface. onBackPressed reports true for the home fragment and for children
 * of the change and mind fragments.
 */
package com.lorlator.chengyusuji.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlator.chengyusuji.fragment.ChangeFragment;
import com.lorlator.chengyusuji.fragment.HomeFragment;
import com.lorlator.chengyusuji.fragment.MindFragment;

public class BaseFragment extends Fragment {

	protected boolean isCreated;

	protected boolean hasLoaded;

	protected BackPressInterface backPressListener;

	protected Bundle savedState;

	/**
	 * Builds the class through its no-argument constructor by reflection. Either reflective
	 * failure is printed and then thrown as a RuntimeException, so this never returns null.
	 */
	public static <T> T newInstance(Class<T> clazz) {
		if (clazz == null) {
			throw new RuntimeException("clazz can not null!");
		}

		try {
			return clazz.newInstance();
		} catch (java.lang.InstantiationException e) { // not Fragment.InstantiationException, which the name means in here
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		throw new RuntimeException("clazz.newInstance() fail!");
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		savedState = savedInstanceState;
		isCreated = true;

		// Handles the case where setUserVisibleHint(true) came before creation: it was skipped
		// then because isCreated was still false.
		if (getUserVisibleHint()) {
			if (!hasLoaded) {
				hasLoaded = true;
				onFirstVisible(savedState);
			}

			onVisible(savedState);
		}
	}

	/**
	 * 本方法实现fragment懒加载第一次变成可见时
	 */
	protected void onFirstVisible(Bundle savedInstanceState) {
	}

	/**
	 * 本方法实现fragment懒加载变可见时候
	 */
	protected void onVisible(Bundle savedInstanceState) {
	}


	public void onHandleNewIntent(Intent intent) {
	}


	/**
	 * Returns false for any other fragment, including one with no parent fragment.
	 */
	public boolean onBackPressed() {
		Fragment parent = getParentFragment();
		return this instanceof HomeFragment || parent instanceof ChangeFragment
			|| parent instanceof MindFragment;
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A false hint does nothing here, so there is no matching callback for becoming hidden.
		if (isVisibleToUser) {
			if (getActivity() instanceof BackPressInterface) {
				backPressListener = (BackPressInterface) getActivity();
			}

			if (backPressListener != null) {
				backPressListener.setFrontFragment(this);
			}

			// Before onActivityCreated the load waits, and onActivityCreated runs it once the view
			// is ready.
			if (isCreated) {
				if (!hasLoaded) {
					hasLoaded = true;
					onFirstVisible(savedState);
				}

				onVisible(savedState);
			}
		}
	}

	public interface BackPressInterface {
		void setFrontFragment(BaseFragment frontFragment);
	}
}
