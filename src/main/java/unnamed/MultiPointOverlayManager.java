/*
 * Owns the list of multi-point overlays on a map: overlays are created and added here, drawn each
 * frame through draw, asked in turn for a hit in onClick, and removed, cleared or destroyed. Every
 * access to the list holds the list's own monitor, while adding, destroying and clearing also lock
 * the manager. Failures while drawing, destroying or clearing are reported through ErrorReporter
 * and printed, not thrown.
 */
package unnamed;

import android.os.RemoteException;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMultiPointOverlay;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.mapcore.MapConfig;

import java.util.ArrayList;
import java.util.List;

public class MultiPointOverlayManager {
    public List<DrawableMultiPointOverlay> overlays = new ArrayList<DrawableMultiPointOverlay>();
    public IAMapDelegate mapDelegate;
    public GLShaderManager glShaderManager;
    /**
     * multi point item点击监听器
     */
    public AMap.OnMultiPointClickListener onMultiPointClickListener;

    public MultiPointOverlayManager(IAMapDelegate mapDelegate) {
        this.mapDelegate = mapDelegate;
    }

    public GLShaderManager getShaderManager() {
        // The shader manager is fetched from the delegate on every call and the latest one kept in
        // the field.
        return glShaderManager = mapDelegate.getGLShaderManager();
    }

    public synchronized IMultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions optionsHolder) throws RemoteException {
        if (optionsHolder == null) {
            return null;
        }
        // Null options return null with nothing added; otherwise the new overlay gets a reference
        // to this manager.
        MultiPointOverlayImpl multiPointOverlay = new MultiPointOverlayImpl(optionsHolder, this);
        addOverlay(multiPointOverlay);
        return multiPointOverlay;

    }

    public final void addOverlay(DrawableMultiPointOverlay multiPointOverlay) throws RemoteException {
        synchronized (overlays) {
            overlays.add(multiPointOverlay);
        }
    }

    public void removeOverlay(MultiPointOverlayImpl multiPointOverlay) {
        synchronized (overlays) {
            overlays.remove(multiPointOverlay);
        }
    }

    public void setOnMultiPointClickListener(AMap.OnMultiPointClickListener listener){
        this.onMultiPointClickListener = listener;
    }

    public void draw(MapConfig mapConfig,float[] vMatrices,float[] vpMatrices){
        try {
            synchronized (overlays) {
                // An exception from one overlay ends the loop, so the overlays after it are not
                // drawn in that frame.
                for (DrawableMultiPointOverlay overlay : overlays) {
                    // draw overlay
                    overlay.draw(mapConfig, vMatrices,vpMatrices);
                }
            }
        }catch (Throwable e){
            ErrorReporter.report(e, "MultiPointOverlayManagerLayer", "draw");
            e.printStackTrace();
        }
    }

    public boolean onClick(IPoint coordinate) {
        // Without a listener no overlay is asked, so the click is not consumed.
        if (onMultiPointClickListener == null) {
            return false;
        }
        synchronized (overlays) {
            for (IMultiPointOverlay overlay : overlays) {
                if (overlay != null) {
                    MultiPointItem clickedItem = overlay.onClick(coordinate);
                    // The first overlay that returns an item ends the search: the listener's
                    // answer becomes the return value, even when false, and later overlays are not
                    // asked.
                    if (clickedItem != null) {
                        return onMultiPointClickListener != null &&
                                onMultiPointClickListener.onPointClick(clickedItem);
                    }
                }
            }
            return false;
        }
    }

    /**
     * 销毁所有marker
     */
    public synchronized void destroy() {
        // The listener is cleared first, so onClick returns false from here on even if destruction
        // fails.
        this.onMultiPointClickListener = null;
        try {
            synchronized (overlays) {
                for (IMultiPointOverlay overlay : overlays) {
                    // If one overlay's destroy throws, the remaining overlays are skipped and the
                    // list is not cleared.
                    overlay.destroy(false);
                }
                overlays.clear();
            }
        }catch (Throwable e){
            ErrorReporter.report(e, "MultiPointOverlayManagerLayer", "destory");
            e.printStackTrace();
        }
    }

    /**
     * 删除全部的multiPoint
     */
    public synchronized void clear() {
        try {
            synchronized (overlays) {
                // Unlike destroy, this only empties the list; the overlays are not destroyed and
                // the listener is kept.
                overlays.clear();
            }
        }catch (Throwable e){
            ErrorReporter.report(e, "MultiPointOverlayManagerLayer", "clear");
            e.printStackTrace();
        }
    }
    /**
     * 恢复渲染状态
     */
    public void resetLowFrame() {
        IAMap map = this.mapDelegate;
        if (map != null) {
            // The delegate is used as an IAMap here to switch low-frame mode off; a null delegate
            // is skipped.
            map.setRunLowFrame(false);
        }
    }

}
