// Stands in for a JSON reader over a stream: a reader of the stream's characters in the given encoding.
package readers

import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

class JsonStreamReader(stream: InputStream, charset: Charset) : InputStreamReader(stream, charset)
