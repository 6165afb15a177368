package com.valnovel.notebook.synchronize;

/**
 * 这个类的主要作用为统一各个子类的数据类型
 *
 * @see com.valnovel.notebook.synchronize.note.NoteLocal
 * @see com.valnovel.notebook.synchronize.notebook.NotebookLocal
 */
public abstract class LocalObject implements AccessField {
}
