/*
 * Panel card for one class in a rule hierarchy. It shows the rules assigned to the class, the
 * rules inherited from its ancestor cards and their total. The assigned count comes from
 * RuleEngine, keyed by the component name. The inherited count sums the cached assigned counts of
 * every card up the parent chain. As a rule-assignment listener, a card re-queries the engine only
 * when an event's rule key contains its name. Otherwise it only recomputes the inherited count.
 */
package com.zentelio.ab.rule;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.event.RuleAssignmentListener;
import com.zentelio.cr.swing.event.RulesChangedEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class RuleIcon extends JPanel implements RuleAssignmentListener
{
   /**
    * Card one level up, or null at the root. updateRulesCount walks this chain.
    */
   private RuleIcon parent;
   private int inherited;
   private int assigned;
   private boolean selected;

   JTextField fldInherited = new JTextField();
   JTextField fldAssigned  = new JTextField();
   JTextField fldTotal     = new JTextField();

   public RuleIcon(){
      this(null, "");
   }

   /**
    * setName must run before ruleAssignmentChanged, which queries the engine by getName. The field
    * components already exist at this point, because field initializers run before the constructor
    * body. jbInit then reads the computed counts. Any exception is printed, which can leave the
    * panel without its layout.
    */
   public RuleIcon(RuleIcon parent, String className){
      try{
         this.parent = parent;
         this.setName(className);
         ruleAssignmentChanged();
         jbInit();
      }
      catch(Exception e){
         e.printStackTrace();
      }
   }

   /**
    * A blue line border marks the selected card; otherwise the raised bevel from jbInit is
    * restored.
    */
   public void setSelected(boolean selected){
      this.selected = selected;
      if(selected){
         this.setBorder(BorderFactory.createLineBorder(Color.blue, 1));
      }
      else{
         this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      }
   }

   public boolean isSelected(){
      return selected;
   }

   public int getAssignedCount(){
      return assigned;
   }

   public RuleIcon getRuleIconParent(){
      return parent;
   }

   public String toString(){
      return getName();
   }

   /**
    * getLocation returns a new Point, so translating it leaves the panel in place. A card at (100,
    * 50) sized 80x120 returns (140, 110), its center in the container's coordinates.
    */
   public Point getConnectLocation(){
      Point p = this.getLocation();
      p.translate(this.getWidth()/2, this.getHeight()/2);
      return p;
   }

   public void ruleAssigned(RulesChangedEvent e){
      // This is a substring test, so a key containing the name as part of a longer text also
      // triggers a re-query. Other events still refresh the inherited count, since another card's
      // assigned count may have changed.
      if (e.getRuleKey().indexOf(getName()) > -1 ){
         ruleAssignmentChanged();
      }
      else{
         updateRulesCount();
      }
   }

   public void ruleUnassigned(RulesChangedEvent e){
      if (e.getRuleKey().indexOf(getName()) > -1 ){
         ruleAssignmentChanged();
      }
      else{
         updateRulesCount();
      }
   }

   /**
    * If the engine throws, the exception is printed and assigned keeps its old value without the
    * fields being refreshed.
    */
   public void ruleAssignmentChanged(){
      try{
        assigned = RuleEngine.getAssignedRuleCount(getName());
        updateRulesCount();
      }
      catch(Exception ex){
        System.out.println("RuleIcon.ruleAssignmentChanged->"+ex);
      }
   }

   /**
    * The chain must end in null. With a grandparent at 3, a parent at 2 and this card at 4,
    * inherited is 5 and the total is 9. The sum uses each ancestor's cached count, not a fresh
    * engine query.
    */
   public void updateRulesCount(){
      fldAssigned.setText(assigned + "");
      inherited = 0;
      RuleIcon aRuleIcon = this;

      while(aRuleIcon.getRuleIconParent()!= null){
         aRuleIcon = aRuleIcon.getRuleIconParent();
         inherited += aRuleIcon.getAssignedCount();
      }
      fldInherited.setText(inherited + "");
      fldTotal.setText((inherited + assigned) + "");
   }

   private void jbInit() throws Exception{
      CMSImageIcons ii = CMSImageIcons.getInstance();

      JLabel lblIcon          = new JLabel();
      JLabel lblName          = new JLabel();
      JLabel lblInherit       = new JLabel();
      JLabel lblAssign        = new JLabel();

      JPanel pnlLine          = new JPanel();

      JLabel lblTotal         = new JLabel();


      String className = getName();
      lblName.setText(AppHelper.getClassName(className));
      lblName.setToolTipText(className);
      lblName.setHorizontalAlignment(SwingConstants.CENTER);
      fldInherited.setToolTipText("Inherited business rules");
      fldInherited.setEditable(false);
      fldInherited.setHorizontalAlignment(SwingConstants.CENTER);
      fldInherited.setText(inherited + "");
      fldAssigned.setToolTipText("Assigned business rules");
      fldAssigned.setEditable(false);
      fldAssigned.setHorizontalAlignment(SwingConstants.CENTER);
      fldAssigned.setText(assigned + "");
      lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
      // The suffix test comes first, so a name that both contains "CMS" and ends with
      // "BusinessObject" gets the business-object icon.
      if(className.endsWith("BusinessObject")){
         lblIcon.setIcon(ii.getBusinessObject());
      }
      else if(className.indexOf("CMS") > -1){
         lblIcon.setIcon(ii.getCMSObject());
      }
      else{
         lblIcon.setIcon(ii.getCoreObject());
      }

      // Grid rows run from name (0) to icon (1), inherited (2), assigned (3), separator (4) and
      // total (5). Only the icon row has weight 1.0 on both axes, so it absorbs all extra space
      // when the card is resized.
      this.setLayout(new GridBagLayout());
      this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      lblInherit.setText("Inherited Rules:");
      lblAssign.setText("Assigned Rules");
      pnlLine.setBorder(BorderFactory.createEtchedBorder());
      pnlLine.setPreferredSize(new Dimension(2, 2));
      lblTotal.setText("Total Rules:");
      fldTotal.setEditable(false);
      fldTotal.setText((inherited + assigned) + "");
      fldTotal.setHorizontalAlignment(SwingConstants.CENTER);

      // ipadx 20 widens the inherited field beyond its preferred size.
      this.add(fldInherited,
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 20, 0));
      this.add(lblName,
                    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      this.add(fldAssigned, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      this.add(lblIcon, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add(lblInherit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
      this.add(lblAssign, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.add(pnlLine, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add(fldTotal, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       this.add(lblTotal, new GridBagConstraints(0, 5, 2, 1, 0.1, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
   }
}
