/*
 * Extends WebConfigBean with data, inline HTML that WebFragment loads instead of the configured
 * URL.
 */
package com.quanelor.web.bean;

import com.quanelor.cmc.bean.WebConfigBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class WebDataConfigBean extends WebConfigBean {

    /**
     * 节点显示内容
     */
    private String data;

}
