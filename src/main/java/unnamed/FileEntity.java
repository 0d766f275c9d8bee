/*
 * One row of entityFile with id, name and url. An id of 0 asks the database for a new id, because
 * the insert binds id through nullif.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 文件记录 (表 entityFile)
 */
@Entity(tableName = "entityFile")
public class FileEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String url;

    public FileEntity(int id) {
        this.id = id;
    }

    /**
     * 设置 id
     */
    public void e(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "FileEntity{id=" + id + ", name='" + name + "', url='" + url + "'}";
    }
}
