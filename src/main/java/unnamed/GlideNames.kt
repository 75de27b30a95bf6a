package unnamed

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable

/** Glide's error(resourceId): the drawable shown when the load fails. */
fun <T> RequestBuilder<T>.e(resourceId: Int): RequestBuilder<T> = error(resourceId)

/** Glide's asGif(): the request loads an animated GIF. */
fun RequestManager.h(): RequestBuilder<GifDrawable> = asGif()
