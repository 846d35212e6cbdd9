/*
 * Rolls the data of every child form of a form's parent into the parent's bucket table by running
 * SQL templates. `rollup` first checks that the parent has a bucket, a nonzero exchange rate and a
 * currency. It then fills a placeholder dictionary with table names, rates and ids. On one
 * connection it runs the pre template, then one iteration template per child form, then the post
 * template, and closes the connection in `finally`. `saveBucket` separately copies `TEMPVAL` into
 * `VALUE` for this form's bucket.
 */
package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.CurrencyHome;
import com.ralnoro.apps.tfm.entity.RateHome;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TemplateFile;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Category;

public class Rollup
{
  public static final String RB_KEY = "Rollup.";
  static Category cat = Category.getInstance("Rollup");
  static long DELAY = 0L;

  private transient TFMContext context;
  private transient TFMTree tfmTree;
  private transient FormNode formNode;

  public Rollup(TFMContext context, FormNode node)
  {
    this.context = context;
    this.tfmTree = context.getTFMTree();
    this.formNode = node;
  }

  protected Connection getConnection()
    throws SQLException
  {
    return context.access().bucket().getConnection();
  }

  /**
   * The template path is resolved relative to the bootstrap file's directory as
   * `sql/<data.bucket.sql>/<name>`, and its placeholders are filled from the dictionary.
   */
  private String getTemplateSql(String templateFileName, Dictionary dictionary)
    throws IOException
  {
    String bootstrapfile = context.getProperty("bootstrap.filename");
    File bootstrapFile = new File(bootstrapfile);
    String subd = context.getProperty("data.bucket.sql");
    File templateFile = new File(bootstrapFile.getParent(), "sql/" + subd + "/" + templateFileName);
    TemplateFile tf = new TemplateFile(dictionary);
    tf.setTemplate(templateFile);
    String sql = tf.getText();
    return sql;
  }

  public void rollup()
  {
    // A form with no parent has nothing to roll into, so nothing is run.
    if (formNode.getParentForm() == null)
    {
      return;
    }

    TimedOperation timop = ServletTimer.start("Rollup");

    FormNode parentForm = formNode.getParentForm();
    OrganizationNode orgNode = parentForm.getOrganization();
    String parentOrg = orgNode.getID();
    ProcessNode processNode = orgNode.getProcess();

    CurrencyHome currHome = processNode.getCurrencyHome();
    String currTable = currHome.tableName(currHome.getTable());
    RateHome rateHome = processNode.getRateHome();
    String rateTable = rateHome.tableName(rateHome.getTable());

    // The size of the non-account dimensions is passed to the templates as SIZENAD.
    long nonAccountDimSize = processNode.getNonAccountDimensionSize();
    Long sizeNonAccountDims = new Long(nonAccountDimSize);

    Dictionary dictionary = new Dictionary();
    String parentBucket = parentForm.getBucketName();
    if (parentBucket == null)
    {
      String msg = RB.getStringResource(RB_KEY, "noBucket.txt");
      cat.warn(Message.format(msg, parentOrg));
      return;
    }
    String bucketName = formNode.getBucketName();
    // The note table name swaps the bucket name's first character for "N"; for example, bucket
    // "B12" gives note "N12".
    dictionary.set("PARENT_NOTE", tableName("N" + parentBucket.substring(1)));
    dictionary.set("PARENT_BUCKET", tableName(parentBucket));
    dictionary.set("PARENT_SUFFIX", parentBucket);
    dictionary.set("CURRENCY_TABLE", currTable);
    dictionary.set("RATE_TABLE", rateTable);
    dictionary.set("PARENT_ORG", parentOrg);
    dictionary.set("PARENT_FORMID", String.valueOf(parentForm.getID()));
    // These CHILD entries describe the form that triggered the rollup, for the pre template; the
    // loop overwrites them for each child.
    if (bucketName != null)
    {
      dictionary.set("CHILD_BUCKET", tableName(bucketName));
      dictionary.set("CHILD_NOTE", tableName("N" + bucketName.substring(1)));
    }
    dictionary.set("SIZENAD", sizeNonAccountDims.toString());
    double parentRate = parentForm.getExchangeRate();
    dictionary.set("PARENT_RATE", String.valueOf(parentRate));
    // The parent rate is the divisor of every child's exchange rate, so a zero rate stops the
    // rollup before any SQL runs.
    if (parentRate == 0.0D)
    {
      String msg = RB.getStringResource(RB_KEY, "noExchangeRate.txt");
      cat.warn(Message.format(msg, parentOrg));
      return;
    }
    String parentAbbrev = parentForm.getCurrency();
    if (parentAbbrev == null)
    {
      String msg = RB.getStringResource(RB_KEY, "noCurrency.txt");
      cat.warn(Message.format(msg, parentOrg));
      return;
    }
    Connection conn = null;
    try
    {
      conn = getConnection();
      String sql = getTemplateSql("rolluppre.sql", dictionary);
      MU.executeMultiple(conn, sql);

      // All children of the parent are processed, not only this form, so the parent total is
      // rebuilt from every child. The shared dictionary keeps the last child's CHILD values when
      // the post template runs.
      Iterator iter = parentForm.getChildrenForms().iterator();
      while (iter.hasNext())
      {
        FormNode childForm = (FormNode)iter.next();
        String childOrg = childForm.getOrganization().getID();
        String kidBucket = childForm.getBucketName(); String kidNote;
        // A child without a bucket is skipped with a warning; the remaining children are still
        // rolled up.
        if (kidBucket == null)
        {
          String msg = RB.getStringResource(RB_KEY, "noBucket.txt");
          cat.warn(Message.format(msg, childOrg));
          continue;
        }

        double kidRate = childForm.getExchangeRate();
        if (kidRate == 0.0D)
        {
          String msg = RB.getStringResource(RB_KEY, "noExchangeRate.txt");
          cat.warn(Message.format(msg, childOrg));
          return;
        }

        String kidAbbrev = childForm.getCurrency();
        if (kidAbbrev == null)
        {
          String msg = RB.getStringResource(RB_KEY, "noCurrency.txt");
          cat.warn(Message.format(msg, childOrg));
          return;
        }

        kidNote = "N" + kidBucket.substring(1);
        dictionary.set("CHILD_BUCKET", tableName(kidBucket));
        dictionary.set("CHILD_NOTE", tableName(kidNote));
        dictionary.set("CHILD_SUFFIX", kidBucket);
        dictionary.set("CHILD_RATE", String.valueOf(kidRate));

        // For example, a child rate of 1.5 against a parent rate of 0.75 gives 2.0 and the
        // currency template; equal rates give exactly 1.0 and select `rollupiter.sql`.
        double exchangeRate = kidRate / parentRate;
        dictionary.set("EXCHANGE_RATE", String.valueOf(exchangeRate));
        String templateName = "rollupitercurr.sql";
        if (exchangeRate == 1.0D)
        {
          templateName = "rollupiter.sql";
        }
        sql = getTemplateSql(templateName, dictionary);
        MU.executeMultiple(conn, sql);
      }

      sql = getTemplateSql("rolluppost.sql", dictionary);
      MU.executeMultiple(conn, sql);
    } catch (RemoteException e) {
      cat.warn("Rollup", e);
    } catch (IOException e) {
      cat.warn("Rollup", e);
    } catch (SQLException e) {
      cat.warn("Rollup", e);
    } finally {
      if (conn != null)
      {
        try
        {
          conn.close();
        } catch (SQLException e) {
          cat.warn("Rollup", e);
        }
      }
    }
    timop.stop();
  }

  /**
   * Copies `TEMPVAL` into `VALUE` in every row of this form's bucket table; an SQL failure is
   * logged and not rethrown.
   */
  public void saveBucket()
  {
    Connection conn = null;
    try
    {
      String bucketName = formNode.getBucketName();
      conn = getConnection();
      String sql = new StringBuffer("UPDATE ").append(tableName(bucketName)).append(" SET VALUE=TEMPVAL").toString();
      MU.execute(conn, sql);
    }
    catch (SQLException e) {
      cat.warn(RB.getStringResource(RB_KEY, "error.updateTempValue.txt"), e);
    }
    finally {
      if (conn != null)
      {
        try
        {
          conn.close();
        } catch (SQLException e) {
          cat.warn(RB.getStringResource(RB_KEY, "error.updateTempValue.txt"), e);
        }
      }
    }
  }

  protected String tableName(String name)
  {
    return context.access().bucket().tableName(name);
  }
}
