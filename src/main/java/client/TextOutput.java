/*
 * Text sink with string write, print and println, an int write, and flush.
 */
package client;

public interface TextOutput {
   void flush();

   void write(String text);

   void print(String text);

   void println(String text);

   void write(int value);
}
