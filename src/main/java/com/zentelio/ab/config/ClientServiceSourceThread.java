/*
 * Finds which configuration file a service uses by reading the service's source file, whose path
 * is the holder's service name, on a background thread after a half-second pause. The first line
 * with a ConfigMgr constructor call on a string literal supplies the name, which goes to the
 * holder's setConfigName; otherwise a message is printed.
 */
package com.zentelio.ab.config;

import java.io.BufferedReader;
import java.io.FileReader;

public class ClientServiceSourceThread
  extends Thread
{
  private ConfigHolder holder;

  public ClientServiceSourceThread(ConfigHolder holder)
  {
    this.holder = holder;
  }

  public void run()
  {
    try
    {
      sleep(500L);
      FileReader fileReader = new FileReader(holder.getServiceName());
      BufferedReader bufReader = new BufferedReader(fileReader);
      String readln = "";

      // Scan the service source for the config file name passed to ConfigMgr
      try {
        // readln starts empty, so the first pass only reads a line; the loop ends at end of file,
        // when readLine returns null.
        do {
          int index = readln.indexOf("new ConfigMgr(\"");
          if (index > -1) {
            // 15 is the length of the searched prefix, so a line `x = new ConfigMgr("app.cfg",
            // true)` yields app.cfg; with no closing quote, substring throws and the outer catch
            // prints it.
            String cfg = readln.substring(index + 15, readln.indexOf('"', index + 15));
            holder.setConfigName(cfg);
            return;
          }

          readln = bufReader.readLine();
        }


        while (readln != null);
      } finally {
        // The reader is closed on the early return as well.
        bufReader.close();
      }

      System.out.println("Dude, could not find the config file... " + holder.getServiceName());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
