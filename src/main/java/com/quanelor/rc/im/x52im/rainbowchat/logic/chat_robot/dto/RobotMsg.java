/*
 * Models a robot chat message as a tree of mutable Lombok beans: a MsgContent payload, a robot
 * type string, and RobotData pass-through identifiers with a string parameter map. MsgContent
 * holds one field per message kind, and its msgType string, drawn from the TYPE_* constants, names
 * which kind the content is. The classes hold no logic tying msgType to a payload field, so
 * callers set both. @Data generates accessors, equals, hashCode and toString for non-static
 * fields, and because no field is final the outer class still gets a public no-argument
 * constructor, which bean-style mappers need.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消息格式
 **/
@Data
public class RobotMsg {

    /**
     * 消息内容
     */
    private MsgContent msgContent;

    /**
     * 机器人类型
     */
    private String robotType;

    /**
     * 透传数据
     */
    private RobotData robotData;

    /**
     * 透传数据
     */
    @NoArgsConstructor
    @Data
    public static class RobotData {

        /**
         * 机器人 id
         */
        private String robotId;

        /**
         * 模块 id
         */
        private String appModuleId;

        /**
         * 子模块 id
         */
        private String subId;

        /**
         * 参数
         */
        private Map<String, String> parameter;
    }

    /**
     * 消息内容
     */
    @NoArgsConstructor
    @Data
    public static class MsgContent {
        /**
         * Being static, TAG gets no Lombok getter or setter and stays out of equals, hashCode and
         * toString; common JSON mappers such as Jackson and Gson skip static fields by default, so
         * it does not appear in a serialized message.
         */
        public static final String TAG = "MsgContent";

        /**
         * 消息类型，取值见 TYPE_* 常量
         */
        private String msgType;

        /**
         * markdown 消息
         */
        private Markdown markdown;

        /**
         * 链接消息
         */
        private Link link;

        /**
         * 单个卡片
         */
        private SingleActionCard singleActionCard;

        /**
         * 多卡片消息
         */
        private MultiActionCard multiActionCard;

        /**
         * feed 卡片消息
         */
        private FeedCard feedCard;

        /**
         * 文本消息
         */
        private Text text;

        /**
         * Each TYPE_* value spells, with the same casing, the name of the payload field it goes
         * with, so a msgType of "text" pairs with the text field; a value differing only in case,
         * such as "Text", equals none of these constants under String.equals.
         */
        public static final String TYPE_TEXT = "text";
        public static final String TYPE_LINK = "link";
        public static final String TYPE_MARKDOWN = "markdown";
        /**
         * The two action-card types differ in shape: "singleActionCard" pairs with a card carrying
         * one singleTitle and msgUrl, while "multiActionCard" pairs with a card carrying a list of
         * Button entries, each with its own actionUrl and int actionType, plus an int
         * btnOrientation for the whole card.
         */
        public static final String TYPE_SINGLE_ACTION_CARD = "singleActionCard";
        public static final String TYPE_MULTI_ACTION_CARD = "multiActionCard";
        /**
         * "feedCard" selects FeedCard, whose content is only a list of items, each with title,
         * messageUrl and picUrl; unlike Link and Markdown it has no title or text of its own, and
         * its URL field is named messageUrl rather than msgUrl.
         */
        public static final String TYPE_FEED_CARD = "feedCard";


        /**
         * 文本消息
         */
        @NoArgsConstructor
        @Data
        public static class Text {

            /**
             * 文本内容
             */
            private String content;
        }

        /**
         * markdown 消息
         */
        @NoArgsConstructor
        @Data
        public static class Markdown {

            /**
             * 标题
             */
            private String title;

            /**
             * markdown 文本内容
             */
            private String text;

            /**
             * 跳转 Url
             */
            private String msgUrl;
        }

        /**
         * 链接消息
         */
        @NoArgsConstructor
        @Data
        public static class Link {

            /**
             * 标题
             */
            private String title;

            /**
             * 文本内容
             */
            private String text;

            /**
             * 图片地址
             */
            private String picUrl;

            /**
             * 跳转 Url
             */
            private String msgUrl;
        }

        /**
         * 单个卡片
         */
        @NoArgsConstructor
        @Data
        public static class SingleActionCard {

            /**
             * 标题
             */
            private String title;

            /**
             * 内容
             */
            private String text;

            /**
             * 单个卡片的标题
             */
            private String singleTitle;

            /**
             * 跳转 Url
             */
            private String msgUrl;
        }

        /**
         * 多卡片消息
         */
        @NoArgsConstructor
        @Data
        public static class MultiActionCard {

            /**
             * 标题
             */
            private String title;

            /**
             * 内容
             */
            private String text;

            /**
             * 按钮排列方向
             */
            private int btnOrientation;

            /**
             * 多个按钮
             */
            private List<Button> buttons;

            /**
             * 按钮
             */
            @NoArgsConstructor
            @Data
            public static class Button {

                /**
                 * 标题
                 */
                private String title;

                /**
                 * 跳转 url
                 */
                private String actionUrl;

                /**
                 * 跳转类型
                 */
                private int actionType;
            }
        }

        /**
         * feed 卡片消息
         */
        @NoArgsConstructor
        @Data
        public static class FeedCard {

            /**
             * 每个卡片的内容
             */
            private List<FeedCardItems> feedCardItems;

            /**
             * 每个卡片
             */
            @NoArgsConstructor
            @Data
            public static class FeedCardItems {

                /**
                 * 标题
                 */
                private String title;

                /**
                 * 跳转 url
                 */
                private String messageUrl;

                /**
                 * 图片地址
                 */
                private String picUrl;
            }
        }
    }
}
