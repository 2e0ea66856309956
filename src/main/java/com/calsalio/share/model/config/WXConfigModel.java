/*
 * Stores a WX share configuration as a row of share_WXConfigModel through ActiveAndroid. It holds
 * a share id, a flag for plain sharing and a separate flag for Moments sharing.
 */
package com.calsalio.share.model.config;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "share_WXConfigModel")
public class WXConfigModel extends Model implements Serializable {

    /**
     * Only toString reads _Id here. Because the column is unique with REPLACE, saves from
     * instances sharing one _Id value, such as the default 0, overwrite one another.
     */
    @Column(name = "_Id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int _Id;
    @Column
    private String shareId;
    @Column
    private boolean doShare;
    @Column
    private boolean doMomentsShare;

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

    public boolean isDoMomentsShare() {
        return doMomentsShare;
    }

    public void setDoMomentsShare(boolean doMomentsShare) {
        this.doMomentsShare = doMomentsShare;
    }


    /**
     * Lists every persisted field, _Id included.
     */
    @Override
    public String toString() {
        return "WXConfigModel{" +
                "_Id=" + _Id +
                ", shareId='" + shareId + '\'' +
                ", doShare=" + doShare +
                ", doMomentsShare=" + doMomentsShare +
                '}';
    }
}
