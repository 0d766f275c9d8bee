/*
 * Builds and caches a grid avatar bitmap for a group from its members' avatars, for callers routed
 * via "/chat/groupAvatar". Both public getters read the cached bitmap keyed "groupAvatar" +
 * groupId and start getGroupAvatarObservable, which loads the member list, decides whether a
 * recompose is needed and, when it is, composes up to nine member avatars with the AvatarComposer
 * created in init, writing the result back to the cache before emitting it. init must succeed
 * before any avatar is composed.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.github.liweijie.wechatgroupavatar.domain.GroupAvatar;
import com.quanelor.cmc.bean.GroupMemberBean;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cmc.provider.IUserInfoProvider;
import com.quanelor.cs.base.observer.CustomObserver;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppContext;
import unnamed.AvatarComposer;
import unnamed.AvatarListener;
import unnamed.CacheUtils;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import java8.util.stream.Collectors;
import io.reactivex.rxjava3.core.ObservableEmitter;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.blankj.utilcode.util.ImageUtils;

@Route(path = "/chat/groupAvatar")
public class GroupAvatarProvider implements IGroupAvatarProvider {

    private static final String TAG = "GroupAvatarProvider";

    /**
     * Time of the last forced recompose per group id, shared by all instances; it only throttles
     * rebuilds whose member signature and cached bitmap are unchanged.
     */
    private static final Map<String, Long> LAST_RELOAD_AVATAR_TIME_MAP = new ConcurrentHashMap<>();
    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    private static final long RELOAD_TIME = 1000 * 60 * 10;

    private AvatarComposer helper;

    private Observable<Bitmap> getGroupAvatarObservable(String groupId) {
        Observable<Bitmap> associateMaterialObservable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Throwable {
                // The member list is delivered on the main thread, so observeOn moves handling
                // back to io, where the synchronous avatar URL lookups and bitmap work below run.
                Observable<List<GroupMemberBean>> groupMemberList = ProviderUtils.getImGroupMemberListProvider().getGroupMemberList(groupId).observeOn(Schedulers.io());
                groupMemberList.subscribe(new CustomObserver<List<GroupMemberBean>>() {
                    @Override
                    public void onNext(@NonNull List<GroupMemberBean> groupMemberBeans) {
                        Log.d(TAG, groupMemberBeans.toString());
                        IUserInfoProvider userInfoProvider = ProviderUtils.getUserInfoProvider();
                        // Without a user info provider nothing can be composed, so the
                        // subscription ends without emitting.
                        if (userInfoProvider == null) {
                            disposable();
                            return;
                        }
                        //取前9个
                        List<String> userIds = StreamSupport.stream(groupMemberBeans).limit(9).map(GroupMemberBean::getUser_uid).collect(Collectors.toList());
                        String oldUserIds = CacheUtils.getString("groupMembers" + groupId);
                        // The cache signature is the avatar URLs of the first nine members, so a
                        // changed avatar or a change among those nine members invalidates the
                        // cached bitmap.
                        String newUserIds = Arrays.toString(StreamSupport.stream(groupMemberBeans).limit(9).map(item -> userInfoProvider.getUserAvatarUrlSync(item.getUser_uid())).toArray());
                        // Trace with the same nine URLs and a cached bitmap: the first such call
                        // finds no recorded time, records now and recomposes; another within ten
                        // minutes returns without emitting; after ten minutes it recomposes again.
                        // A changed signature is stored and recomposes without touching the timer.
                        if (oldUserIds != null && oldUserIds.equals(newUserIds) && CacheUtils.getBitmap("groupAvatar"+ groupId) != null) {
                            Long lastLoadAvatarTime = LAST_RELOAD_AVATAR_TIME_MAP.get(groupId);
                            if (lastLoadAvatarTime != null && System.currentTimeMillis() - lastLoadAvatarTime <= RELOAD_TIME) {
                                disposable();
                                return;
                            }
                            LAST_RELOAD_AVATAR_TIME_MAP.put(groupId, System.currentTimeMillis());
                        } else {
                            CacheUtils.putString("groupMembers" + groupId, newUserIds);
                        }
                        // A group with no members gets the default group icon, cached like a
                        // composed avatar.
                        if (userIds.size() == 0) {
                            Bitmap bitmap = ImageUtils.drawable2Bitmap(DrawableUtils.getDrawable(R.drawable.groupchat_groups_icon_default));
                            //缓存群组头像
                            CacheUtils.putBitmap("groupAvatar" + groupId, bitmap);
                            emitter.onNext(bitmap);
                        } else {
                            // Composition finishes in the listener; on error the default group
                            // icon is cached and emitted instead, so a subscriber still gets a
                            // bitmap.
                            helper.compose(userIds,
                                    100,
                                    3,
                                    Color.parseColor("#F1F1F1"),
                                    ImageUtils.drawable2Bitmap(DrawableUtils.getDrawable(R.drawable.main_alarms_chat_message_icon)),
                                    new AvatarListener() {
                                        @Override
                                        public void onError() {
                                            Bitmap bitmap = ImageUtils.drawable2Bitmap(DrawableUtils.getDrawable(R.drawable.groupchat_groups_icon_default));
                                            //缓存群组头像
                                            CacheUtils.putBitmap("groupAvatar" + groupId, bitmap);
                                            emitter.onNext(bitmap);
                                        }

                                        @Override
                                        public void onLoaded(GroupAvatar groupAvatar) {
                                            //缓存群组头像
                                            CacheUtils.putBitmap("groupAvatar" + groupId, groupAvatar.getBitmap());
                                            emitter.onNext(groupAvatar.getBitmap());
                                        }
                                    }
                            );
                        }
                        disposable();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return associateMaterialObservable;
    }

    @Override
    public LiveData<Bitmap> getGroupAvatar(String groupId) {
        // A fresh LiveData per call: a cached bitmap is posted at once and the refreshed one
        // replaces it when the observable emits; if the refresh is throttled, only the cached
        // value arrives.
        MutableLiveData<Bitmap> result = new MutableLiveData<>();
        Bitmap bitmap = CacheUtils.getBitmap("groupAvatar" + groupId);
        if (bitmap != null) {
            result.postValue(bitmap);
        }
        getGroupAvatarObservable(groupId).subscribe(new CustomObserver<Bitmap>() {
            @Override
            public void onNext(@NonNull Bitmap bitmap) {
                result.postValue(bitmap);
                disposable();
            }
        });
        return result;
    }

    @Override
    public Bitmap getGroupAvatarSync(String groupId) {
        // Null when nothing has been cached for this group yet, as on the very first request.
        Bitmap bitmap = CacheUtils.getBitmap("groupAvatar" + groupId);
        // Returns the bitmap cached before this call and starts a refresh, which updates the
        // cache; waiting for it on the main thread would block the delivery it waits for.
        getGroupAvatarObservable(groupId).subscribe();
        return bitmap;
    }


    @Override
    public void init(Context context) {
        try {
            // The constructor is reached through reflection with setAccessible, so the composer
            // can be created whether or not that constructor is public.
            Constructor<AvatarComposer> constructor = AvatarComposer.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            helper = constructor.newInstance();
            // The composer receives the application context, a per-user avatar loader backed by
            // the user info provider, and the chat message icon bitmap.
            helper.init(AppContext.get(), id -> ProviderUtils.getUserInfoProvider().getUserAvatarSync(id),
                    ImageUtils.drawable2Bitmap(DrawableUtils.getDrawable(R.drawable.main_alarms_chat_message_icon)));
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | InstantiationException |
                 InvocationTargetException e) {
            // Reflection failures are only logged, leaving helper unset.
            e.printStackTrace();
            Logger2.e(TAG, e.toString());
        }
    }
}
