/*
 * Test screen for the storage module. On creation it requests storage and camera permissions and
 * creates a file in the app's external files directory. It then builds a Room FileDataBase at
 * dbPath and wires buttons to FileDao calls. The builder allows main-thread queries, so every DAO
 * call runs directly in the click handlers. The search, update and delete handlers each call
 * showItems, which prints the list returned by fileDao.b() into resultView.
 */
package com.quanelor.storage;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.quanelor.storage.database.FileDataBase;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.FileDao;
import unnamed.FileEntity;
import com.blankj.utilcode.util.PathUtils;
import unnamed.StorageSetup;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/storage/TestActivity")
public class TestActivity extends AppCompatActivity {

    public String logTag = "TestActivity";
    /**
     * PathUtils.getInternalAppDataPath() is evaluated once, when the activity object is constructed.
     */
    public String dbPath = PathUtils.getInternalAppDataPath()+"/DB_ROOM/datas.db";

    public Button refreshButton;
    public Button searchButton;
    public Button updateButton;
    public Button deleteButton;
    public Button addButton;

    public EditText nameInput;

    public TextView resultView;


    /**
     * Built in onCreate; fileDao is taken from it and shared by all button handlers.
     */
    public FileDataBase database;
    public FileDao fileDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Asks for storage and camera permissions. Both callbacks log and continue the request.
        PermissionUtils
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(
                            @NonNull UtilsTransActivity activity,
                            @NonNull ShouldRequest shouldRequest
                    ) {
                        Log.e(logTag, "rationale: " + shouldRequest.toString());
                        shouldRequest.again(true);
                    }
                }).explain(
                new PermissionUtils.OnExplainListener() {
                    @Override
                    public void explain(@NonNull UtilsTransActivity activity, @NonNull List<String> permissionsToRequest, @NonNull ShouldRequest chain) {
                        Log.e(logTag, "explain: " + chain.toString());
                        chain.start(true);
                    }
                }
        ).request();

        Log.e(logTag, "onCreate: ==========" +dbPath );

        // The returned instance is not stored; the database and DAO the buttons use come from the
        // Room builder further down.
        FileDataBase.getInstance(this,dbPath);

        StorageSetup.p(this.getExternalFilesDir("").getAbsolutePath());

        File file = new File(PathUtils.getExternalAppFilesPath() + "/myfile.txt");
        try {
            // createNewFile returns false when the file already exists, so the first launch shows
            // the success toast and every later launch shows the failure toast with the file still
            // in place.
            boolean newFile = file.createNewFile();
            if(newFile){
                ToastUtils.showShort(PathUtils.getExternalAppFilesPath() + "/myfile.txt创建成功");
            }else {
                ToastUtils.showShort(PathUtils.getExternalAppFilesPath() + "/myfile.txt创建失败");

            }

        } catch (IOException e) {
            // Writing throw before the call tells the compiler control ends here, while
            // sneakyThrow lets the checked IOException leave onCreate unwrapped and undeclared.
            throw sneakyThrow(e);
        }

        // allowMainThreadQueries is what lets the click handlers call the DAO on the UI thread;
        // without it Room throws IllegalStateException on those calls.
        database = Room.databaseBuilder(this,
                FileDataBase.class,
                dbPath)
                .allowMainThreadQueries()
                .build();
        fileDao = database.entityDao();


        // These ids must exist in activity_test; findViewById returns null for a missing id, and
        // the setOnClickListener calls below would then throw.
        refreshButton = findViewById(R.id.button5);

        searchButton = findViewById(R.id.button6);
        updateButton = findViewById(R.id.button7);
        deleteButton = findViewById(R.id.button8);
        resultView = findViewById(R.id.textView);

        addButton = findViewById(R.id.buttonadd);

        nameInput = findViewById(R.id.edittextname);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(nameInput.getText().equals(null)){
               }
            }
        });


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("搜索成功");
                fileDao.b();
                showItems();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap builds the entity from the same constant 3, so repeated taps pass
                // identical data to fileDao.c.
                FileEntity fileEntity = new FileEntity(3);
                fileEntity.e(3);
                fileDao.c(fileEntity);
                // showItems runs before the toast, so the list on screen already reflects the DAO
                // call.
                showItems();
                ToastUtils.showShort("更新成功");
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileDao.a();
                showItems();
                ToastUtils.showShort("删除成功");
            }
        });
    }

    /**
     * Builds one line per entity from its toString, then replaces the text view's contents. For
     * example, two entities printing "A" and "B" give "A\nB\n", while an empty list clears the
     * view.
     */
    public final void  showItems(){
        final List<FileEntity> showlist = fileDao.b();
        StringBuilder s = new StringBuilder();
        for (FileEntity i : showlist) {
            s.append(i.toString() + "\n");
        }
        resultView.setText(s.toString());
    }

    public final void refresh() {
    }

    // Rethrows a checked exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased, so it neither checks nor wraps the throwable,
        // which propagates unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
