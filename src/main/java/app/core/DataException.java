/*
 * Unchecked exception for data-layer failures; each constructor only passes its message and cause
 * to AppRuntimeException.
 */
package app.core;

public class DataException extends AppRuntimeException
{
  static final long serialVersionUID2 = 1L;

  public DataException()
  {
  }

  public DataException(String message)
  {
    super(message);
  }

  public DataException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataException(Throwable cause)
  {
    super(cause);
  }
}
