/*
 * Parcelable creator for SlidingLayer.SavedState: it rebuilds each state through the SavedState
 * parcel constructor and allocates typed arrays of the requested size.
 */
package com.eldavan.slidinglayersample.slidinglayer;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SlidingLayer.SavedState> {

	SavedStateCreator() {
		super();
	}

	@Override
	public SlidingLayer.SavedState createFromParcel(Parcel source) {
		return new SlidingLayer.SavedState(source);
	}

	@Override
	public SlidingLayer.SavedState[] newArray(int size) {
		return new SlidingLayer.SavedState[size];
	}

}
