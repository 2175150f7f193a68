package com.lannotix.mobilecam.data.entity;

import android.content.Context;

import com.lannotix.mobilecam.SdkApi.CameraProperties;

import java.util.List;

/** The values one string property of the camera can take, read once, and setting it to one of them. */
public class PropertyTypeString {
	private final CameraProperties cameraProperties;
	private final int propertyId;
	private final List<String> values;

	public PropertyTypeString(CameraProperties cameraProperties, int propertyId, Context context) {
		this.cameraProperties = cameraProperties;
		this.propertyId = propertyId;
		values = cameraProperties.getSupportedStringPropertyValues(propertyId);
	}

	public String[] getValueArrayString() {
		return values.toArray(new String[values.size()]);
	}

	public void setValueByPosition(int position) {
		cameraProperties.setStringPropertyValue(propertyId, values.get(position));
	}
}
