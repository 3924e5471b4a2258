/*
 * Marker type that adds nothing to Parcelable, so implementers must supply its parceling methods.
 */
package com.lornelin.common.mobile.Entities;

import android.os.Parcelable;

public interface IEntity extends Parcelable {

}
