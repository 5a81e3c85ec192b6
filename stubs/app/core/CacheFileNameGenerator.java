package app.core;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Stand-in for a disk-cache file namer of the Universal Image Loader library, under the name the
 * app uses: the served library's HashCodeFileNameGenerator, which names a file by its URI's hash.
 */
public class CacheFileNameGenerator extends HashCodeFileNameGenerator {
}
