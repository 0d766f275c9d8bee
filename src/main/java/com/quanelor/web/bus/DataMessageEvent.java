/*
 * WebFragment posts this with every config result, success or not; WebActivity takes its toolbar
 * title from it.
 */
package com.quanelor.web.bus;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.web.bean.WebDataConfigBean;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class DataMessageEvent {

    /**
     * 获取到的配置数据
     */
    @Getter
    private BaseMessageBean<WebDataConfigBean> data;


    private DataMessageEvent() {}
}
