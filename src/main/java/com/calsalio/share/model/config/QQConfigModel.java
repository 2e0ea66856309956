/*
 * Stores a QQ share configuration as a row of the SQLite table share_QQConfigModel through
 * ActiveAndroid. It holds a share id and two independent flags, one for plain sharing and one for
 * QQ Zone sharing, each read and written through plain accessors.
 */
package com.calsalio.share.model.config;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "share_QQConfigModel")
public class QQConfigModel extends Model implements Serializable {

    /**
     * This column is separate from the Id key that ActiveAndroid's Model keeps. Because it is
     * unique with REPLACE, saving a row whose _Id already exists overwrites that row instead of
     * failing.
     */
    @Column(name = "_Id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int _Id;
    @Column
    private String shareId;
    @Column
    private boolean doShare;
    @Column
    private boolean doQQZoneShare;


    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public boolean isDoQQZoneShare() {
        return doQQZoneShare;
    }

    public void setDoQQZoneShare(boolean doQQZoneShare) {
        this.doQQZoneShare = doQQZoneShare;
    }


    @Override
    public String toString() {
        return "QQConfigModel{" +
                "_Id=" + _Id +
                ", shareId='" + shareId + '\'' +
                ", doShare=" + doShare +
                ", doQQZoneShare=" + doQQZoneShare +
                '}';
    }
}
