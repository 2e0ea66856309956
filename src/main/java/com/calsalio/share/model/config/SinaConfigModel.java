/*
 * Stores a Sina share configuration, a share id and one sharing flag, as a row of
 * share_SinaConfigModel through ActiveAndroid.
 */
package com.calsalio.share.model.config;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "share_SinaConfigModel")
public class SinaConfigModel extends Model implements Serializable {

    /**
     * This is a unique column with REPLACE on conflict. It has no setter, so an instance built in
     * code keeps the int default 0, and a later save with the same _Id replaces the stored row.
     */
    @Column(name = "_Id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int _Id;
    @Column
    private String shareId;
    @Column
    private boolean doShare;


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


    @Override
    public String toString() {
        return "SinaConfigModel{" +
                "_Id=" + _Id +
                ", shareId='" + shareId + '\'' +
                ", doShare=" + doShare +
                '}';
    }
}
