package ZC.jxtrbuilder.jxtr;

import javax.swing.tree.DefaultTreeModel;

/**
 * Represents a low level tree model for a jxtr query project.
 *
 */
public class JXTRTreeModel extends DefaultTreeModel{

  /**
   * Constructor that takes a project name argument. This is the name of
   * the jxtr query project. The tree contains nothing but
   * the root node initially.
   * @param projectName
   */
  public JXTRTreeModel(String projectName) {
    // The tree starts with only a new JXTRProjectNode, named projectName and with no children.
    super(new JXTRProjectNode(projectName));
  }
}
