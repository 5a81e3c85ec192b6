/*
 * Public, mutable pairing of a path string and a boolean flag.
 */
package app.core;

public class PathResult{
    public String path=null;
    public boolean flag=false;
    public PathResult(String path, boolean flag) {
        this.path = path;
        this.flag = flag;
    }
}
