/*
 * Holds one image source of any of several kinds, tagged with its kind, so a caller can keep the
 * source and decode it later with whatever BitmapFactory.Options it needs. Each constructor fixes
 * the tag, and decode switches on it to cast the stored object back and pick the matching
 * BitmapFactory call. A URI is reopened and a database id looked up again on every decode call, so
 * those sources can be decoded more than once. Each decode path returns null instead of throwing
 * when memory runs out.
 */
package com.valnovel.notebook.util.bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.valnovel.notebook.note.ImageTableOperator;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

//使得Bitmap的解码过程可以在不需要进行创建source的端口进行，简化了app的业务代码
public class BitmapSource {

    /**
     * The tag and the stored object always agree because only the constructors set them, and
     * decode's casts rely on that.
     */
    private Type type;
    private Object src;

    /**
     * The long is boxed to a Long here and unboxed again in decode.
     */
    public BitmapSource(long src) {
        type = Type.DATABASE_ID;
        this.src = src;
    }

    public BitmapSource(String src) {
        type = Type.PATH;
        this.src = src;
    }

    public BitmapSource(byte[] src) {
        type = Type.BYTE_ARRAY;
        this.src = src;
    }

    public BitmapSource(Uri src) {
        type = Type.URI;
        this.src = src;
    }

    public BitmapSource(FileDescriptor src) {
        type = Type.FILE_DESCRIPTOR;
        this.src = src;
    }

    /**
     * The context is used only for database-id and URI sources. With opt.inJustDecodeBounds set,
     * BitmapFactory only fills in the size fields of opt and returns null, which BitmapUtil relies
     * on for its first pass.
     */
    public Bitmap decode(Context context,BitmapFactory.Options opt) {
        switch (type) {
            case DATABASE_ID:
                return decodeFromDataBaseId(context,(Long)src,opt);
            case PATH:
                return decodeFromPath((String) src, opt);
            case BYTE_ARRAY:
                return decodeFromByteArray((byte[]) src, opt);
            case FILE_DESCRIPTOR:
                return decodeFromFileDescriptor((FileDescriptor) src, opt);
            case STREAM:
                return decodeFromStream((InputStream) src, opt);
            case URI:
            return decodeFromUri(context,(Uri) src, opt);
            default:
                return null;
        }
    }

    private Bitmap decodeFromPath(String path, BitmapFactory.Options opt) {
        try {
            return BitmapFactory.decodeFile(path,opt);
        }catch (OutOfMemoryError e) {
            return null;
        }
    }
    private Bitmap decodeFromByteArray(byte[] data,BitmapFactory.Options opt) {
        try {
            return BitmapFactory.decodeByteArray(data,0,data.length,opt);
        }catch (OutOfMemoryError e) {
            return null;
        }
    }
    private Bitmap decodeFromFileDescriptor(FileDescriptor fd,BitmapFactory.Options opt) {
        try {
            return BitmapFactory.decodeFileDescriptor(fd,null,opt);
        }catch (OutOfMemoryError e) {
            return null;
        }
    }

    private Bitmap decodeFromStream(InputStream is,BitmapFactory.Options opt) {
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        }catch (OutOfMemoryError e) {
            return null;
        }
    }
    /**
     * Null bytes from the image table give null rather than an exception from decoding.
     */
    private Bitmap decodeFromDataBaseId(Context context,long id,BitmapFactory.Options opt) {
        byte[] bytes = ImageTableOperator.get(context,id);
        return bytes == null ? null : decodeFromByteArray(bytes,opt);
    }
    private Bitmap decodeFromUri(Context context, Uri uri, BitmapFactory.Options opt) {
        InputStream is;
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // A stream that could not be opened, or a null one from the resolver, yields null without
        // decoding.
        if (is == null) return null;
        // The stream is closed after decoding whether or not decoding worked; a failure to close
        // is only printed, and the bitmap is still returned.
        Bitmap bitmap = decodeFromStream(is,opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    private enum Type {
        DATABASE_ID,
        PATH,
        BYTE_ARRAY,
        URI, FILE_DESCRIPTOR, STREAM
    }
}
