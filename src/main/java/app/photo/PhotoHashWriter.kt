/*
 * Reads a photo from a file descriptor fully into memory, hashes it and stores the hash on one
 * contact row. The whole stream is buffered first, then a block given that buffer runs on
 * Dispatchers.IO, and only after it returns is the hash taken from the buffer's bytes. A zero hash
 * leaves the row untouched.
 */
package app.photo

import android.content.ContentValues
import android.os.ParcelFileDescriptor
import android.util.Base64
import app.calllog.ContactsProvider
import app.calllog.PhotoStore
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import libcore.io.IoUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.MessageDigest

class PhotoHashWriter(
    private val descriptor: ParcelFileDescriptor,
    private val resolver: ContactsProvider,
    private val hasher: PhotoStore,
    private val column: String,
    private val rowId: Long,
    private val useLegacyUri: Boolean,
    private val forceRefresh: Boolean,
    // Null for a block not yet started.
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val stream = ParcelFileDescriptor.AutoCloseInputStream(descriptor)
        try {
            resolver.ensureReady()
            val buffer = ByteArrayOutputStream()
            val chunk = ByteArray(16384)
            while (true) {
                val count = stream.read(chunk)
                // A count of -1 marks end of stream, and each pass appends exactly count bytes, so
                // a short read never copies stale bytes from the previous chunk.
                if (count == -1) break
                buffer.write(chunk, 0, count)
            }
            withContext(
                Dispatchers.IO,
                StreamWriterContinuation(buffer, null) as suspend CoroutineScope.() -> Unit,
            )
            val bytes = buffer.toByteArray()
            val hashValue = hasher.hash(bytes)
            if (hashValue != 0L) {
                val values = ContentValues()
                values.put(column, hashValue)
                // Only the data2 column also gets a SHA-1 of the same bytes in data14, and Base64
                // flag 2 (NO_WRAP) keeps that string free of line breaks.
                if (column == "data2") {
                    val digest = MessageDigest.getInstance("SHA-1")
                    val encoded = Base64.encodeToString(digest.digest(bytes), 2)
                    values.put("data14", encoded)
                }
                resolver.update(
                    ProfileCardFiles.buildContactUri(rowId, useLegacyUri, forceRefresh),
                    values,
                    null,
                    null,
                )
            }
        } catch (e: IOException) {
            // Read failures become unchecked, and the finally block still closes the stream.
            throw RuntimeException(e)
        } finally {
            IoUtils.closeQuietly(stream)
        }
    }
}
