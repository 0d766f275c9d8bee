/*
 * Holds shared string constants: the event-bus tags, and the attachment download folder given both
 * as a relative path and as a full path under the device root.
 */
package com.quanelor.web;

import java.io.File;
import com.blankj.utilcode.util.PathUtils;


public class Constants {
    public static final String BUS_TAG_GO_BACK = "bus_tag_go_back";

    public static final String PATH_ATTACHMENT_DOWNLOAD = "h5/attachment";

    public static final String PATH_ATTACHMENT_FULL = PathUtils.getRootPath() + File.separator + PATH_ATTACHMENT_DOWNLOAD;

    public static final String BUS_TAG_GET_DATA_FINISH = "bus_tag_get_data_finish";
}
