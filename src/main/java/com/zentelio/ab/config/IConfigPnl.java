/*
 * Actions a configuration panel handles when the user asks to add or delete an entry.
 */
package com.zentelio.ab.config;

public
interface IConfigPnl {


   void addItemSelected ();
   void deleteItemSelected ();


}
