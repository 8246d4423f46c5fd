/*
 * A target-search goal for a tameable entity that checks its tamed state first. When tamed it
 * returns a fixed result without consulting TargetSearch. Otherwise the parent's check decides.
 */
package game;

import com.google.common.base.Predicate;

final public class UnoccupiedTargetGoal
extends TargetSearch
{
  final private TameableEntity	source;

  @SuppressWarnings("javadoc")
  public UnoccupiedTargetGoal(TameableEntity source, Class type, boolean flag, @SuppressWarnings("rawtypes") Predicate predicate)
  {
    // Passes fixed int and boolean arguments alongside the caller's source, type, flag and
    // predicate.
    super(source,type,(int)((long) 1048046537 ^ 1048046531),flag,((int)((long) 1819313111 ^ 1819313111))!=0,predicate);
    this.source=source;
  }

  @Override
@SuppressWarnings("javadoc")
  public boolean shouldExecute()
  {
    if(this.source.isTamed())
    {
      return (int)((long) 1595873046 ^ 1595873046)!=0;
    }
    return super.shouldExecute();
  }
}
