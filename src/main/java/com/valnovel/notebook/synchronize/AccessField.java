/*
 * Accessors for the create time, modify time and deleted flag that every synchronised item
 * exposes; the create time is the key operators use to find items.
 */
package com.valnovel.notebook.synchronize;

/**
 * 访问远程服务器与本地数据库时，主要用到的字段接口
 * 任何需要同步操作的类，都需要实现该接口
 * <p>
 *
 * @see com.valnovel.notebook.synchronize.note.NoteLocal
 * @see com.valnovel.notebook.synchronize.notebook.NotebookLocal
 */
public interface AccessField {

    String getCreateDateTime();

    Integer getDeleted();

    String getModifyDateTime();

    void setCreateDateTime(String createDateTime);

    void setDeleted(Integer deleted);

    void setModifyDateTime(String modifyDateTime);
}
