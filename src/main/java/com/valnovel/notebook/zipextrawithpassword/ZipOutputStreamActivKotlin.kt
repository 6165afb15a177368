/*
 * Writes a list of files into one zip stream using zip4j, and can encrypt them with the given
 * password. A single ZipParameters object is built once from the arguments and reused for every
 * file, with only the per-file fields changed. Each file is opened as an entry, copied in 4 KB
 * chunks and closed before the next one starts. The zip stream is closed by use when the loop ends
 * or when a read or write throws.
 */
package com.valnovel.notebook.zipextrawithpassword

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.use
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod

class ZipOutputStreamActivKotlin
{
    @Throws(IOException::class)
    fun zipWithZipOutputStream(outputZipFile: FileOutputStream, filesToAdd: List<File>, password: CharArray, compressionMethod: CompressionMethod, encrypt: Boolean, encryptionMethod: EncryptionMethod, aesKeyStrength: AesKeyStrength)
    {
        val zipParameters = buildZipParameters(compressionMethod, encrypt, encryptionMethod, aesKeyStrength)
        val buff = ByteArray(4096)
        var readLen: Int
        val zipOutputStream = initializeZipOutputStream(outputZipFile, encrypt, password)
        zipOutputStream.use { zipOut ->
            for (fileToAdd in filesToAdd) {
                // For STORE, the entry size is set from the file's length before the entry is
                // opened. Because the parameters are shared, this value is reset for each file.
                if (zipParameters.compressionMethod == CompressionMethod.STORE) {
                    zipParameters.entrySize = fileToAdd.length()
                }
                // Only the bare name is kept, so two files with the same name in different folders
                // give entries with the same name.
                zipParameters.fileNameInZip = fileToAdd.name
                zipOut.putNextEntry(zipParameters)
                FileInputStream(fileToAdd).use { inputStream ->
                    while (inputStream.read(buff)
                            .also { length -> readLen = length } != -1
                    ) {
                        zipOut.write(buff, 0, readLen)
                    }
                }
                // This finishes the current entry before the next putNextEntry or before the
                // stream closes.
                zipOut.closeEntry()
            }
        }
    }

    @Throws(IOException::class)
    private fun initializeZipOutputStream(
        outputZipFile: FileOutputStream,
        encrypt: Boolean,
        password: CharArray?
    ): ZipOutputStream {
        // When encrypt is false the password is never passed to the stream, and isEncryptFiles is
        // also false, because both come from the same flag.
        return if (encrypt) {
            ZipOutputStream(outputZipFile, password)
        } else {
            ZipOutputStream(outputZipFile)
        }
    }

    private fun buildZipParameters(
        compressionMethod: CompressionMethod?,
        encrypt: Boolean,
        encryptionMethod: EncryptionMethod?,
        aesKeyStrength: AesKeyStrength?
    ): ZipParameters {
        val zipParameters = ZipParameters()
        zipParameters.compressionMethod = compressionMethod
        zipParameters.encryptionMethod = encryptionMethod
        zipParameters.aesKeyStrength = aesKeyStrength
        zipParameters.isEncryptFiles = encrypt
        return zipParameters
    }
}
