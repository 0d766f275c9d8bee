package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * 文件记录的读写
 */
@Dao
public interface FileDao {
    /**
     * 删除全部记录
     */
    @Query("DELETE FROM entityFile")
    void a();

    /**
     * 全部记录
     */
    @Query("SELECT * FROM entityFile")
    List<FileEntity> b();

    /**
     * 写入一条记录, id 已有时替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void c(FileEntity entity);
}
