/*
 * Defines the app's storage root: an "onvif" folder on external storage, ending in a separator so
 * file names can be appended directly.
 */
package com.wp.onvif;

import com.dornelor.android.common.utils.FileUtil;

import java.io.File;

public class Constant {

    public static final String ROOT_PATH = FileUtil.getSDCardFile().getAbsolutePath() + File.separator + "onvif" + File.separator;
}
