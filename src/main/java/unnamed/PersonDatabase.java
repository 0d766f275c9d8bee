/*
 * Room database that holds only the PersonBean table at schema version 1; personDao() is the only
 * way into it.
 */
package unnamed;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.quanelor.cmc.bean.UserInfoBean;

/**
 * 人员信息的本地缓存库
 */
@Database(version = 1, entities = {UserInfoBean.PersonBean.class}, exportSchema = false)
public abstract class PersonDatabase extends RoomDatabase {
    public abstract PersonDao personDao();
}
