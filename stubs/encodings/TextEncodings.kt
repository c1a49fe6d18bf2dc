// Stands in for the library's charset constants: JSON text defaults to UTF-8.
package encodings

import java.nio.charset.Charset

object TextEncodings {
    @JvmField
    val DEFAULT: Charset = Charsets.UTF_8
}
