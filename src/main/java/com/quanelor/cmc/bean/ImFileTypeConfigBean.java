/*
 * Room entity holding one rule set for filtering files by type: a mode string, two header-check
 * flags and a list of extensions. The List field is persisted through TypeConverter, and Lombok
 * @Data generates the accessors, equals and hashCode.
 */
package com.quanelor.cmc.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.quanelor.cmc.converters.TypeConverter;

import java.util.List;
import java.util.Objects;

import lombok.Data;

@Data
@Entity
@TypeConverters(value = TypeConverter.class)
public class ImFileTypeConfigBean {
    /**
     * Only these two mode values are defined. The setter and constructor accept any string, so
     * other values can still be stored.
     */
    public static final String BLOCK_MODE_WHITELIST = "whitelist";
    public static final String BLOCK_MODE_BLACKLIST = "blacklist";
    /**
     * 主键不可为null
     */
    @NonNull
    @PrimaryKey
    private String id;
    /**
     * 需要拦截的文件/允许的文件
     */
    private String blockMode = BLOCK_MODE_WHITELIST;
    /**
     * 是否检查文件头
     */
    private boolean checkFileHeader;
    /**
     * 是否检查文件头与文件名是否一致
     */
    private boolean checkFileExtensionCorrect;
    /**
     * 文件扩展名列表：如 .jpg
     */
    private List<String> fileExtensionsList;

    /**
     * Keeps blockMode at the whitelist default and leaves id null until setId is called.
     */
    public ImFileTypeConfigBean() {
    }

    /**
     * Throws NullPointerException with the given message on a null id. Unlike the no-arg path, it
     * assigns blockMode as passed, so a null argument replaces the whitelist default.
     */
    public ImFileTypeConfigBean(@NonNull String id, String blockMode, boolean checkFileHeader, boolean checkFileExtensionCorrect, List<String> fileExtensionsList) {
        Objects.requireNonNull(id, "id is marked non-null but is null");
        this.id = id;
        this.blockMode = blockMode;
        this.checkFileHeader = checkFileHeader;
        this.checkFileExtensionCorrect = checkFileExtensionCorrect;
        this.fileExtensionsList = fileExtensionsList;
    }
}
