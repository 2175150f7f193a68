/*
 * Names image-loader disk-cache files by the decimal string of the URI's String.hashCode, so one
 * URI always maps to one name.
 */
package com.garvenor.utils;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

// 创建一个文件名生成器，通过hash当前URLimagename。
public class UILCacheFileNameGenerator implements FileNameGenerator{
	
	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}

}
